/*
 * Stores a parsed Integer as the ReadRequestBuilder's slaveId. Any other value type fails the
 * cast.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntSetterE implements ValueSink {
    private ReadRequestBuilder owner;

    IntSetterE(ReadRequestBuilder builder) {
        owner = builder;
    }

    @Override
    public final void accept(Object value) {
        owner.slaveId = (Integer)value;
    }
}
