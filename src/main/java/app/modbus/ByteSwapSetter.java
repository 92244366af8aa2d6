package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed boolean as the byte swap setting.
 */
final class ByteSwapSetter implements ValueSink {
    private DeviceSettingsParser owner;

    ByteSwapSetter(DeviceSettingsParser owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        // A non-Boolean throws ClassCastException, and null throws NullPointerException when
        // unboxed.
        Boolean n = (Boolean) value;
        owner.map.setSwapBytes(n.booleanValue());
    }
}
