package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed Integer as the entry's row index.
 */
final class IntegerFieldSetter2 implements ValueSink {
    private EntryData owner;

    IntegerFieldSetter2(EntryData entry) {
        owner = entry;
    }

    @Override
    public final void accept(Object value) {
        owner.rowIndex = (Integer)value;
    }
}
