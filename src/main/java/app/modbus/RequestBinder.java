package app.modbus;

import xmlconfig.ValueSink;
import modbus.ModbusException;

/**
 * Stores the parsed result in the builder.
 */
final class RequestBinder implements ValueSink {

    private ReadRequestEditor owner;

    RequestBinder(ReadRequestEditor owner) {
	this.owner = owner;
    }

    @Override
    public final void accept(Object val) {
	owner.builder.result = (ModbusException) val;
    }
}
