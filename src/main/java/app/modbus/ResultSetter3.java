/*
 * Receives a parsed value, casts it to ModbusException and stores it as the exception of the
 * node's owner.
 */
package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class ResultSetter3 implements ValueSink {

    private ObjectsTypeNode node;

    ResultSetter3(ObjectsTypeNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object v) {
        ModbusException e = (ModbusException) v;
        node.owner.exception = e;
    }
}
