package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

/**
 * Stores a parsed exception value as the register write builder's result.
 */
final class RegisterWriteExceptionSetter implements ValueSink
{
    /**
     * Set once by the constructor; the value is written two levels up, into the owner's owner.
     */
    private ExceptionParser owner;

    RegisterWriteExceptionSetter(final ExceptionParser owner)
    {
        this.owner = owner;
    }

    /**
     * The value must be a ModbusException or null, or the cast throws ClassCastException.
     */
    @Override
    public final void accept(final Object val)
    {
        // Stores the parsed exception on the parser's owner; null is stored as is.
        ModbusException value = (ModbusException)val;
	owner.owner.result = value;
    }
}
