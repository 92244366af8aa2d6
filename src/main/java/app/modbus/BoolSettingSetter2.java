package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed boolean as the auto retry setting.
 */
final class BoolSettingSetter2 implements ValueSink {
    private SettingsOwner owner;

    BoolSettingSetter2(SettingsOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        Boolean n = (Boolean) value;
        owner.settings.setAutoRetry(n.booleanValue());
    }
}
