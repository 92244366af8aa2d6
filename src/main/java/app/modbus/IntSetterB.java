package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores the parsed function code.
 */
final class IntSetterB implements ValueSink {
    private CustomCommandParser owner;

    IntSetterB(CustomCommandParser command) {
        owner = command;
    }

    @Override
    public final void accept(Object value) {
        owner.functionCode = (Integer)value;
    }
}
