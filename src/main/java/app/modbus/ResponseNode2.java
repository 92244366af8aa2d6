/*
 * Parses the children of a response element for the command parser. xdata is always read in radix
 * 16 and data in the parser's radix, both using the parser's type at the moment the child starts.
 * An exception element uses the ExceptionOutcome parser, and any other name returns null.
 */
package app.modbus;

import xmlconfig.BitListValueParser;
import xmlconfig.ValueParser;

final class ResponseNode2 extends ValueParser {

    /**
     * Package-visible so that the response setters can store their results on this parser.
     */
    final CommandParser2 parser;

    ResponseNode2(CommandParser2 parser) {
        this.parser = parser;
    }

    @Override
    public final ValueParser childFor(String qName) {
        if (qName.equals("xdata")) {
            return new BitListValueParser(parser.type, 16,true,
                new ResponseXDataSetter(this));
        } else if (qName.equals("data")) {
            return new BitListValueParser(
                parser.type, parser.radix, true, new ResponseDataSetter(this));
        } else if (qName.equals("exception")) {
            return ExceptionOutcome.createParser(new ExceptionSetter2(this));
        } else {
            return null;
        }
    }
}
