package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed Boolean as the parser's compareValues flag.
 */
final class BooleanSetter2 implements ValueSink {
    private WriteCommandElement owner;

    BooleanSetter2(WriteCommandElement command) {
        owner = command;
    }

    @Override
    public final void accept(Object value) {
        owner.compareValues = (Boolean)value;
    }
}
