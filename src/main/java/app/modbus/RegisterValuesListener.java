/*
 * Accepts a parsed Value array, rejecting an empty one or one with more than 2040 entries by
 * throwing CsvSyntaxException. It stores that same array as the registers of the target's owner.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class RegisterValuesListener
    implements ValueSink
    {
    private DataResponseElementB target;

    RegisterValuesListener (DataResponseElementB owner)
        { this.target = owner; }

    @Override
    public final void accept (Object source)
            throws CsvSyntaxException
        { Value[] values;

          // A source that is not a Value array throws ClassCastException.
          values = (Value[])source;

          if      (values.length == 0)
              throw new CsvSyntaxException ("Values missing");
          else if (values.length > 2040)
              throw new CsvSyntaxException ("Too many values (> 2040)");

          target.owner.registers = values;
        }
    }
