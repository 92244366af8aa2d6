package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed Boolean as the parser's flag.
 */
final class BooleanSetter2 implements ValueSink {
    private CustomCommandParser owner;

    BooleanSetter2(CustomCommandParser command) {
        owner = command;
    }

    @Override
    public final void accept(Object value) {
        owner.flag = (Boolean)value;
    }
}
