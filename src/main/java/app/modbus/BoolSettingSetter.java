package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed boolean as the enabled setting.
 */
final class BoolSettingSetter implements ValueSink {
    private DeviceSettingsParser owner;

    BoolSettingSetter(DeviceSettingsParser owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        Boolean n = (Boolean) value;
        owner.map.setSwapBytes(n.booleanValue());
    }
}
