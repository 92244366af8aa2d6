/*
 * Parses the result element of a ReadCommandElement. A data child is read as int8 values by a
 * BitListValueParser and passed to RegisterBinder, an exception child goes through
 * ExceptionOutcome's parser to ResultBinder, and any other tag returns null.
 */
package app.modbus;

import uk.co.norrotec.util.Unit;
import xmlconfig.BitListValueParser;
import xmlconfig.ValueParser;

final class DataResponseElement extends ValueParser {
    DataResponseElement(ReadCommandElement command) {
        owner = command;
    }

    @Override
    public final ValueParser childFor(String name) {
        if (name.equals("data")) {
            return new BitListValueParser(Unit.int8, 16, true, new RegisterBinder(this));
        } else if (name.equals("exception")) {
            return ExceptionOutcome.createParser(new ResultBinder(this));
        } else {
            return null;
        }
    }

    final ReadCommandElement owner;
}
