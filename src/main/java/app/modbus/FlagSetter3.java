/*
 * Receives a parsed value, casts it to Boolean and stores it as the command parser's
 * compare-values flag.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class FlagSetter3 implements ValueSink {

    private CommandParser2 parser;

    FlagSetter3(CommandParser2 parser) {
        this.parser = parser;
    }

    @Override
    public final void accept(Object v) {
        Boolean b = (Boolean) v;
        parser.compareValuesFlag = b;
    }
}
