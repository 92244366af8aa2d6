package app.modbus;

import uk.co.norrotec.util.Unit;
import xmlconfig.BitListValueParser;
import xmlconfig.ValueParser;

/**
 * Parser for a result element. It accepts only "data", as int8 bit lists 16 per line, and
 * "exception"; any other child yields null.
 */
final class DataResponseElement extends ValueParser {
    DataResponseElement(Command17Parser command) {
        owner = command;
    }

    @Override
    public final ValueParser childFor(String name) {
        if (name.equals("data")) {
            return new BitListValueParser(Unit.int8, 16, true, new Command17DataSetter(this));
        } else if (name.equals("exception")) {
            return ElementFactory.exceptionParser(new Command17ErrorSetter(this));
        } else {
            return null;
        }
    }

    final Command17Parser owner;
}
