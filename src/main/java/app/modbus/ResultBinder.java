/*
 * Value sink that stores a parsed ModbusException as the result of the response element's owner.
 */
package app.modbus;

import xmlconfig.ValueSink;
import modbus.ModbusException;

final class ResultBinder implements ValueSink {

    private DataResponseElement owner;

    ResultBinder(DataResponseElement owner) {
	this.owner = owner;
    }

    @Override
    public final void accept(Object val) {
	owner.owner.result = (ModbusException) val;
    }
}
