/*
 * Stores a parsed value, cast to Integer, as the owning command builder's slave id; other types
 * throw ClassCastException.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class MaskWriteSlaveIdSetter implements ValueSink
    {
    private ModbusCommandBuilder owner;

    MaskWriteSlaveIdSetter (ModbusCommandBuilder owner)
        {
        this.owner = owner;
        }

    @Override
    public final void accept (Object value)
        {
        Integer intValue;

        intValue = (Integer)value;
        owner.slaveId = intValue;
        }
    }
