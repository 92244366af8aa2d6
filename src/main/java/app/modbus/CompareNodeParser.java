/*
 * Picks a child parser for each element inside a compare node. Status and count are read as int16
 * values in radix 10, exception goes through ExceptionOutcome's parser, and any other name returns
 * null.
 */
package app.modbus;

import uk.co.norrotec.util.Unit;
import xmlconfig.BitValueParser;
import xmlconfig.ValueParser;

final class CompareNodeParser extends ValueParser {
    final CompareNode node;

    CompareNodeParser(CompareNode node) {
        this.node = node;
    }

    @Override
    public final ValueParser childFor(String name) {
        if (name.equals("status")) {
            return new BitValueParser(Unit.int16, 10, true, new CompareStatusSetter(this));
        }

        if (name.equals("count")) {
            return new BitValueParser(Unit.int16, 10, true, new ValueCallback(this));
        }

        if (name.equals("exception")) {
            return ExceptionOutcome.createParser(new ExceptionSetter(this));
        }

        return null;
    }
}
