package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

/**
 * Accepts a radix name and passes the parsed radix to the command parser.
 */
final class CommandRadixSetter implements ValueSink {

    private CommandParser2 parser;
    
    CommandRadixSetter(CommandParser2 parser) {
        this.parser = parser;
    }

    @Override
    public final void accept(Object v) throws CsvSyntaxException {
        // A value that is not a String throws ClassCastException before parseRadix is reached.
        String s = (String) v;

        // Any CsvSyntaxException from parseRadix reaches the XML reader unchanged.
        parser.radix = RadixOption.parseRadix(s);
    }
}
