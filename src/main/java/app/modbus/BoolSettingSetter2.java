package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed boolean as the auto retry setting.
 */
final class BoolSettingSetter2 implements ValueSink {
    private DeviceSettingsParser owner;

    BoolSettingSetter2(DeviceSettingsParser owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        Boolean n = (Boolean) value;
        owner.map.setReverseBits(n.booleanValue());
    }
}
