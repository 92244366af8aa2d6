/*
 * Stores a parsed Integer as the ReadRequestBuilder's count. Any other value type fails the cast.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntSetterC implements ValueSink {
    private ReadRequestBuilder owner;

    IntSetterC(ReadRequestBuilder builder) {
        owner = builder;
    }

    @Override
    public final void accept(Object value) {
        owner.count = (Integer)value;
    }
}
