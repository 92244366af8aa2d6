package app.modbus;

import xmlconfig.ValueSink;

final class SlaveIdSetter5 implements ValueSink {

    private CommandParser2 parser;

    SlaveIdSetter5(CommandParser2 parser) {
        this.parser = parser;
    }

    @Override
    public final void accept(Object v) {
        // A non-Integer argument throws ClassCastException.
        Integer i = (Integer) v;
        parser.address = i;
    }
}
