/*
 * Stores a parsed String as the serial parity; SerialSettingsParser pairs it with a parser limited
 * to SerialSettings.PARITY_VALUES.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class StringFieldSetter implements ValueSink {
    private SerialSettingsParser owner;

    StringFieldSetter(SerialSettingsParser owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        String n = (String) value;
        owner.settings.parity = n;
    }
}
