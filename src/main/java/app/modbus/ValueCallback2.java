package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class ValueCallback2 implements ValueSink
{
	private ExceptionElementHandler owner;

	ValueCallback2(ExceptionElementHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void accept(Object value)
	{
		// The value must be a ModbusException. It is stored on the handler's builder.
		owner.owner.result = (ModbusException) value;
	}
}
