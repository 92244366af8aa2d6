package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed integer as the timeout setting.
 */
final class IntSettingSetter2 implements ValueSink {
    private SettingsOwner owner;

    IntSettingSetter2(SettingsOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        Integer n = (Integer) value;
        owner.settings.setTimeout(n.intValue());
    }
}
