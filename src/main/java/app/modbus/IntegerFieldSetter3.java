/*
 * Stores a parsed Integer as the serial speed; the speed parser that uses it limits values to 0
 * through Integer.MAX_VALUE.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntegerFieldSetter3 implements ValueSink {
    private SerialSettingsParser owner;

    IntegerFieldSetter3(SerialSettingsParser owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        Integer n = (Integer) value;
        owner.settings.speed = n;
    }
}
