package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed integer as the limit setting.
 */
final class IntSettingSetter implements ValueSink {
    private DeviceSettingsParser owner;

    IntSettingSetter(DeviceSettingsParser owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        Integer n = (Integer) value;
        owner.map.setExceptionStatusRegister(n.intValue());
    }
}
