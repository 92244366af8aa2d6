/*
 * Stores a parsed Integer as the ReadRequestBuilder's address. Any other value type fails the
 * cast.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntSetterD implements ValueSink {
    private ReadRequestBuilder owner;

    IntSetterD(ReadRequestBuilder builder) {
        owner = builder;
    }

    @Override
    public final void accept(Object value) {
        owner.address = (Integer)value;
    }
}
