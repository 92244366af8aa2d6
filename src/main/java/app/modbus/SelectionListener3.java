package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed ComboItem as the owner's selection; the cast fails on any other type.
 */
final class SelectionListener3 implements ValueSink {
    private ConfigRootHandler owner;

    SelectionListener3(ConfigRootHandler polling) {
        owner = polling;
    }

    @Override
    public final void accept(Object value) {
        Register selection = (Register)value;
        owner.registerList.add(selection);
    }
}
