/*
 * Converts a radix name to a number on the owning builder through RadixOption.parseRadix and
 * treats a negative result as unrecognized.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class RadixSetter2 implements ValueSink
    {
    private ModbusCommandBuilder owner;

    RadixSetter2 (ModbusCommandBuilder owner)
        {
        this.owner = owner;
        }

    @Override
    public final void accept (Object value) throws CsvSyntaxException
        {
        String stringValue;

        stringValue = (String)value;
        owner.radix = RadixOption.parseRadix (stringValue);
        // The field is assigned before the check, so after a rejection owner.radix holds the
        // negative value.
        if (owner.radix < 0)
            {
            throw (new CsvSyntaxException ("Unrecognized radix: "
                + stringValue));
            }
        }
    }
