/*
 * Value sink that casts each received value to a ModbusException and stores it as the owning
 * element's result.
 */
package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class ExceptionHandler implements ValueSink {
	private ReceiveDataElement receiveDataElement;
	
	ExceptionHandler(ReceiveDataElement receiveDataElement) {
		this.receiveDataElement = receiveDataElement;
	}
	
	public final void accept(Object value) {
		ModbusException e = (ModbusException)value;
		receiveDataElement.owner.result = e;
	}
}
