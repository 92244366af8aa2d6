/*
 * Receives a parsed configuration value, casts it to Boolean and stores it in the target element's
 * compareValues field.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class ConfigBooleanSetter implements ValueSink {

    private ReadCommandElement target;

    ConfigBooleanSetter(final ReadCommandElement target) {
        this.target = target;
    }

    @Override
    public final void accept(final Object object) {
        final Boolean value = (Boolean) object;
        target.compareValues = value;
    }

}
