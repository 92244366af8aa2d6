/*
 * Parses the result element of a WriteCommandElement. receivedata is read as int8 values by a
 * BitListValueParser and handed to ReceiveDataHandler, an exception goes through
 * ExceptionOutcome's parser to ExceptionHandler, and any other tag returns null.
 */
package app.modbus;

import uk.co.norrotec.util.Unit;
import xmlconfig.BitListValueParser;
import xmlconfig.ValueParser;

final class ReceiveDataElement extends ValueParser {
    ReceiveDataElement(WriteCommandElement command) {
        owner = command;
    }

    @Override
    public final ValueParser childFor(String name) {
        if (name.equals("receivedata")) {
            return new BitListValueParser(Unit.int8, 16, true, new ReceiveDataHandler(this));
        } else if (name.equals("exception")) {
            return ExceptionOutcome.createParser(new ExceptionHandler(this));
        } else {
            return null;
        }
    }

    final WriteCommandElement owner;
}
