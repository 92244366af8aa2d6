package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed ComboItem as the owner's selection; the cast fails on any other type.
 */
final class SelectionListener3 implements ValueSink {
    private SelectionOwner owner;

    SelectionListener3(SelectionOwner polling) {
        owner = polling;
    }

    @Override
    public final void accept(Object value) {
        ComboItem selection = (ComboItem)value;
        owner.selection.setValue(selection);
    }
}
