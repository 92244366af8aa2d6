package app.modbus;

import xmlconfig.ValueSink;

/**
 * Adds a parsed Register to the owner's register list; the cast fails on any other type.
 */
final class RegisterListListener implements ValueSink {
    private ConfigRootHandler owner;

    RegisterListListener(ConfigRootHandler handler) {
        owner = handler;
    }

    @Override
    public final void accept(Object value) {
        Register register = (Register)value;
        // Each call adds one Register. This sink makes no duplicate or null check.
        owner.registerList.add(register);
    }
}
