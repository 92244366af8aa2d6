package app.modbus;

import xmlconfig.ValueSink;

/**
 * Adds a parsed Register to the owner's register list; the cast fails on any other type.
 */
final class RegisterListListener implements ValueSink {
    private ConfigRootHandler owner;

    RegisterListListener(ConfigRootHandler polling) {
        owner = polling;
    }

    @Override
    public final void accept(Object value) {
        Register selection = (Register)value;
        owner.registerList.add(selection);
    }
}
