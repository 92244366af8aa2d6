package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed integer as the diagnostic register setting.
 */
final class DiagnosticSetter implements ValueSink {
    private DeviceSettingsParser owner;

    DiagnosticSetter(DeviceSettingsParser owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        // A non-Integer throws ClassCastException, and null throws NullPointerException when
        // unboxed.
        Integer n = (Integer) value;
        owner.map.setDiagnosticRegister(n.intValue());
    }
}
