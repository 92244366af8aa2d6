package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

/**
 * Stores a parsed exception as the expected result of the owner's request.
 */
final class ResultSetter implements ValueSink
{
	private ExceptionResultNode owner;

	ResultSetter(ExceptionResultNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object)
	{
		ModbusException result = (ModbusException) object;

		this.owner.request.exception = result;
	}
}

// end ResultSetter
