/*
 * Converts a type name into a Unit for the command parser. The name "discrete" maps to int1, and
 * any other name is looked up with Unit.valueOf. An unknown name is reported as a
 * CsvSyntaxException that carries the lookup's message.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import xmlconfig.ValueSink;

final class CommandTypeSetter implements ValueSink {

    private CommandParser2 parser;

    CommandTypeSetter(CommandParser2 parser) {
        this.parser = parser;
    }

    @Override
    public final void accept(Object v) throws CsvSyntaxException {
        String s = (String) v;

        try {
            if (s.equals("discrete")) {
                parser.type = Unit.int1;
            } else {
                parser.type = Unit.valueOf(s);
            }
        } catch (IllegalArgumentException e) {
            throw new CsvSyntaxException(e.getMessage());
        }
    }
}
