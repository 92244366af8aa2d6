package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed boolean as the bit reverse setting.
 */
final class BitReverseSetter implements ValueSink {
    private DeviceSettingsParser owner;

    BitReverseSetter(DeviceSettingsParser owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        // A non-Boolean throws ClassCastException, and null throws NullPointerException when
        // unboxed.
        Boolean n = (Boolean) value;
        owner.map.setReverseBits(n.booleanValue());
    }
}
