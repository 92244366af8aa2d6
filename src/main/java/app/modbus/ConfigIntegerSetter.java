package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed Integer into the target. A non-Integer object fails the cast.
 */
final class ConfigIntegerSetter implements ValueSink {

    private ConfigTarget target;

    ConfigIntegerSetter(final ConfigTarget target) {
        this.target = target;
    }

    @Override
    public final void accept(final Object object) {
        final Integer value = (Integer) object;
        target.integerValue = value;
    }

}
