/*
 * Receives a parsed ModbusException and stores it as the result of the receive-data node's owner.
 */
package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class ResponseSetter implements ValueSink {
	private ReceiveDataNode target;

	ResponseSetter(ReceiveDataNode target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		ModbusException response = (ModbusException) value;
		target.owner.result = response;
	}
}
