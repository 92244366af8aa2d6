/*
 * Value sink that stores a parsed ModbusException as the error of the exception element's target.
 */
package app.modbus;

import xmlconfig.ValueSink;
import modbus.ModbusException;

final class RequestBinder implements ValueSink {

    private ExceptionElement owner;

    RequestBinder(ExceptionElement owner) {
	this.owner = owner;
    }

    @Override
    public final void accept(Object val) {
	owner.target.error = (ModbusException) val;
    }
}
