/*
 * Builds the child parsers for a Modbus address range element. A base child accepts integers from
 * 0 up to Integer.MAX_VALUE, and a size child accepts 0 to 65536. Each child hands its value to a
 * handler built on this parser.
 */
package app.modbus;

import modbus.AddressRange;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;

/**
 * Parses the base and size of a Modbus address range
 */
final class AddressRangeParser extends ValueParser {

    final AddressRange rangeListener;

    AddressRangeParser(
            DeviceSettingsParser owner, AddressRange rangeListener) {
        this.rangeListener = rangeListener;
    }

    @Override
    public ValueParser childFor(String name) {
        if (name.equals("base")) {
            return new IntegerValueParser(0, Integer.MAX_VALUE,
                    new SetAddressHandler(this));
        }
        if (name.equals("size")) {
            return new IntegerValueParser(0, 65536,
                    new SetCountHandler(this));
        }
        // Any other child name gets null.
        return null;
    }

    /**
     * Text in the element's own body is ignored.
     */
    @Override
    public void parseValue(String line) {
    }
}
