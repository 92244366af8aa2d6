package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores the parsed slave id.
 */
final class IntSetterA implements ValueSink {
    private CustomCommandParser owner;

    IntSetterA(CustomCommandParser command) {
        owner = command;
    }

    @Override
    public final void accept(Object value) {
        owner.slaveId = (Integer)value;
    }
}
