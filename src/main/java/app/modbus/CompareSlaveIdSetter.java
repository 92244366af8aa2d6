/*
 * Stores a parsed Integer as the compare node's slaveId; a value of any other type throws
 * ClassCastException.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class CompareSlaveIdSetter implements ValueSink {
    private CompareNode obj;

    CompareSlaveIdSetter(CompareNode object) {
        this.obj = object;
    }

    @Override
    public final void accept(Object value) {
        Integer n = (Integer) value;
        obj.slaveId = n;
    }
}
