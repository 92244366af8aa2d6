/*
 * Receives a parsed configuration value, casts it to Boolean and stores it as the builder's
 * hasCompare flag.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class SettingBooleanSetter implements ValueSink {

    private CompareValuesBuilder target;

    SettingBooleanSetter(final CompareValuesBuilder target) {
        this.target = target;
    }

    @Override
    public final void accept(final Object object) {
        final Boolean value = (Boolean) object;
        target.hasCompare = value;
    }

}
