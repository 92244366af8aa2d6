package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed integer as the timeout setting.
 */
final class IntSettingSetter2 implements ValueSink {
    private DeviceSettingsParser owner;

    IntSettingSetter2(DeviceSettingsParser owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        Integer n = (Integer) value;
        owner.map.setDiagnosticRegister(n.intValue());
    }
}
