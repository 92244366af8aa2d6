package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed integer as the limit setting.
 */
final class IntSettingSetter implements ValueSink {
    private SettingsOwner owner;

    IntSettingSetter(SettingsOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        Integer n = (Integer) value;
        owner.settings.setLimit(n.intValue());
    }
}
