package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed boolean as the enabled setting.
 */
final class BoolSettingSetter implements ValueSink {
    private SettingsOwner owner;

    BoolSettingSetter(SettingsOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        Boolean n = (Boolean) value;
        owner.settings.setEnabled(n.booleanValue());
    }
}
