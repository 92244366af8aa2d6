package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed integer as the exception status register setting.
 */
final class ExceptionStatusSetter implements ValueSink {
    private DeviceSettingsParser owner;

    ExceptionStatusSetter(DeviceSettingsParser owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        // A non-Integer throws ClassCastException, and null throws NullPointerException when
        // unboxed.
        Integer n = (Integer) value;
        owner.map.setExceptionStatusRegister(n.intValue());
    }
}
