/*
 * Stores a parsed ModbusException in the owning ResponseParser's context; an object of any other
 * type fails the cast.
 */
package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class TraceValueHandler implements ValueSink {
	private ResponseParser owner;

	TraceValueHandler(ResponseParser owner) {
		this.owner = owner;
	}

	@Override
	public final void accept(Object object) {
		ModbusException value = (ModbusException) object;
		owner.context.exception = value;
	}
}
