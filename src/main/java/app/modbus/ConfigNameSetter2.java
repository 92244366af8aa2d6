/*
 * Stores a parsed string as the builder's name, rejecting an empty name with CsvSyntaxException; a
 * null value throws NullPointerException at the emptiness check.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class ConfigNameSetter2 implements ValueSink
    {
    private ModbusCommandBuilder owner;

    ConfigNameSetter2 (ModbusCommandBuilder owner)
        {
        this.owner = owner;
        }

    @Override
    public final void accept (Object value) throws CsvSyntaxException
        {
        String name;

        name = (String)value;
        if (name.equals (""))
            {
            throw (new CsvSyntaxException ("Name missing"));
            }
        owner.name = name;
        }
    }
