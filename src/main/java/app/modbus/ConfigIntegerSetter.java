/*
 * Receives a parsed configuration value, casts it to Integer and stores it as the target element's
 * slaveId field.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class ConfigIntegerSetter implements ValueSink {

    private ReadCommandElement target;

    ConfigIntegerSetter(final ReadCommandElement target) {
        this.target = target;
    }

    @Override
    public final void accept(final Object object) {
        final Integer value = (Integer) object;
        target.slaveId = value;
    }

}
