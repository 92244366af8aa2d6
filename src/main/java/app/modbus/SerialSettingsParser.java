/*
 * Fills a SerialSettings object from the children of a serial element. Each recognised child gets
 * a parser bound to a setter that writes one field, and unknown names return null. When the
 * element ends, finish calls set on the settings, after all child values have been stored.
 */
package app.modbus;

import uk.co.norrotec.util.LogSink;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;

final class SerialSettingsParser extends ValueParser {
    final SerialSettings settings;

    SerialSettingsParser(SerialSettings settings, boolean port, LogSink log) {
        this.settings = settings;
    }

    @Override
    public final ValueParser childFor(String element) {
        if (element.equals("port")) {
            return new EnumValueParser(new NameSetter9(this));
        }

        if (element.equals("speed")) {
            // Speed takes any non-negative int.
            return new IntegerValueParser(0, Integer.MAX_VALUE, new IntegerFieldSetter3(this));
        }

        if (element.equals("parity")) {
            // Parity, data bits, stop bits and RTS accept only the entries in SerialSettings'
            // value lists.
            return new EnumValueParser(SerialSettings.PARITY_VALUES, new StringFieldSetter(this));
        }

        if (element.equals("databits")) {
            return new EnumValueParser(SerialSettings.DATA_BITS_VALUES, new IntSetter(this));
        }

        if (element.equals("stopbits")) {
            return new EnumValueParser(SerialSettings.STOP_BITS_VALUES, new StopBitsSetter(this));
        }

        if (element.equals("rts")) {
            return new EnumValueParser(SerialSettings.RTS_VALUES, new RtsSetter(this));
        }

        return null;
    }

    @Override
    public final void finish() {
        // Runs after the children, so set sees every field parsed for this element.
        settings.set();
    }
}
