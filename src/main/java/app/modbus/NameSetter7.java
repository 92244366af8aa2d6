/*
 * Accepts a command name for the command parser. It rejects an empty string with a
 * CsvSyntaxException ("Name missing") and otherwise stores the string as the parser's name.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class NameSetter7 implements ValueSink {

    private CommandParser2 parser;

    NameSetter7(CommandParser2 parser) {
        this.parser = parser;
    }

    @Override
    public final void accept(Object v) throws CsvSyntaxException {
        String s = (String) v;

        if (s.equals("")) {
            throw new CsvSyntaxException("Name missing");
        }
        parser.name = s;
    }
}
