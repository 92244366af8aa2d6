/*
 * Receives a parsed value, casts it to Integer and stores it as the command parser's register
 * count.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class CommandCountSetter implements ValueSink {

    private CommandParser2 parser;

    CommandCountSetter(CommandParser2 parser) {
        this.parser = parser;
    }

    @Override
    public final void accept(Object v) {
        Integer i = (Integer) v;
        parser.count = i;
    }
}
