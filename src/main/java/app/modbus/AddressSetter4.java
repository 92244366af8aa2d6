/*
 * Stores a parsed value, cast to Integer, as the owning builder's address; any other value type
 * throws ClassCastException.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class AddressSetter4 implements ValueSink
    {
    private ModbusCommandBuilder owner;

    AddressSetter4 (ModbusCommandBuilder owner)
        {
        this.owner = owner;
        }

    @Override
    public final void accept (Object value)
        {
        Integer intValue;

        intValue = (Integer)value;
        owner.address = intValue;
        }
    }
