/*
 * Accepts a parsed Value array and checks that it holds between 1 and 2040 entries. It then stores
 * that same array, not a copy, as the values of the target's owner; a count outside that range
 * throws CsvSyntaxException and nothing is stored.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class CoilValuesListener
    implements ValueSink
    {
    private ResponseNode target;

    CoilValuesListener (ResponseNode target)
        { this.target = target; }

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

          target.owner.values = values;
        }
    }
