/*
 * Chooses a child parser for each named element under a result. status gets an int16 bit-value
 * parser, exception gets the exception parser, and any other name gets null.
 */
package app.modbus;

import uk.co.norrotec.util.Unit;
import xmlconfig.BitValueParser;
import xmlconfig.ValueParser;

final class SettingFieldResolver extends ValueParser {

    final CompareValuesBuilder owner;

    SettingFieldResolver(final CompareValuesBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final ValueParser childFor(final String name) {
        // The radix is read from the owner when the child is created, so it must already be set by
        // then.
        if (name.equals("status")) {
            return new BitValueParser(
                Unit.int16, owner.radix, true,
                new SettingStatusSetter(this));
        } else if (name.equals("exception")) {
            return ExceptionOutcome.createParser(new ModelSetter(this));
        }
        return null;
    }

}
