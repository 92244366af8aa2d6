/*
 * Stores a parsed Integer as the WriteCommandElement's slaveId. Any other value type fails the
 * cast.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntSetterA implements ValueSink {
    private WriteCommandElement owner;

    IntSetterA(WriteCommandElement command) {
        owner = command;
    }

    @Override
    public final void accept(Object value) {
        owner.slaveId = (Integer)value;
    }
}
