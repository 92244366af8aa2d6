package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

/**
 * Stores a parsed exception value in the owner's model.
 */
final class StatusSetter implements ValueSink
{
    private ExceptionParser owner;

    StatusSetter(final ExceptionParser owner)
    {
        this.owner = owner;
    }

    @Override
    public final void accept(final Object val)
    {
        // Stores the parsed exception on the parser's owner; null is stored as is.
        ModbusException value = (ModbusException)val;
	owner.owner.result = value;
    }
}
