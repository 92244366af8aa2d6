/*
 * Receives a parsed value, casts it to Integer and stores it as the command parser's slave ID.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class CommandSlaveIdSetter implements ValueSink {

    private CommandParser2 parser;

    CommandSlaveIdSetter(CommandParser2 parser) {
        this.parser = parser;
    }

    @Override
    public final void accept(Object v) {
        Integer i = (Integer) v;
        parser.slaveId = i;
    }
}
