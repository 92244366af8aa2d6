/*
 * Stores a parsed ModbusException in the error field of the target reached through its
 * ExceptionNode owner.
 */
package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class ResultSetter implements ValueSink
{
	private ExceptionNode owner;

	ResultSetter(ExceptionNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object)
	{
		ModbusException result = (ModbusException) object;

		this.owner.target.error = result;
	}
}

// end ResultSetter
