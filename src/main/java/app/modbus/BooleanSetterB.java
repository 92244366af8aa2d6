package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed Boolean as the builder's compareValues flag.
 */
final class BooleanSetterB implements ValueSink {
    private ReadRequestBuilder owner;

    BooleanSetterB(ReadRequestBuilder builder) {
        owner = builder;
    }

    @Override
    public final void accept(Object value) {
        owner.compareValues = (Boolean)value;
    }
}
