package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class InputSetter2 implements ValueSink
{
    private ReceiveDataNode2 owner;

    InputSetter2(final ReceiveDataNode2 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void accept(final Object val)
    {
	// Stores the parsed exception in the owner's model; null is stored as is.
	ModbusException value = (ModbusException)val;
	owner.target.exception = value;
    }
}
