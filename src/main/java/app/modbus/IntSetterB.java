/*
 * Stores a parsed Integer in the WriteCommandElement's function field. Any other value type fails
 * the cast.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntSetterB implements ValueSink {
    private WriteCommandElement owner;

    IntSetterB(WriteCommandElement command) {
        owner = command;
    }

    @Override
    public final void accept(Object value) {
        owner.function = (Integer)value;
    }
}
