package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

/**
 * Writes to the diagnostics request held by the node, not to the node itself.
 */
final class DiagnosticsExceptionSetter implements ValueSink
{
    private ReceiveDataNode2 owner;

    DiagnosticsExceptionSetter(final ReceiveDataNode2 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void accept(final Object val)
    {
	// Stores the parsed exception as the diagnostics request's exception; null is stored as is.
	ModbusException value = (ModbusException)val;
	owner.target.exception = value;
    }
}
