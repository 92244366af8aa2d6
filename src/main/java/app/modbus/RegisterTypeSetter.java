/*
 * Sets the owning builder's value unit from a type name, mapping "discrete" to one-bit values and
 * any other name through Unit.valueOf.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import xmlconfig.ValueSink;

final class RegisterTypeSetter implements ValueSink
    {
    private ModbusCommandBuilder owner;

    RegisterTypeSetter (ModbusCommandBuilder owner)
        {
        this.owner = owner;
        }

    @Override
    public final void accept (Object value) throws CsvSyntaxException
        {
        String typeName;

        typeName = (String)value;
        try
            {
            if (typeName.equals ("discrete"))
                owner.type = Unit.int1;
            else
                {
                owner.type = Unit.valueOf (typeName);
                // A name that resolves to an invalid unit is rejected as well.
                if (owner.type.isInvalid())
                    throw (new CsvSyntaxException (
                        "Invalid type"));
                }
            }
        catch (IllegalArgumentException ex)
            {
            // An IllegalArgumentException from the lookup is rethrown as CsvSyntaxException with
            // its message, so callers handle a single exception type.
            throw (new CsvSyntaxException (ex.getMessage()));
            }
        }
    }
