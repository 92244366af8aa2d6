/*
 * Stores a parsed Integer as the ModelRowParser's rowIndex. Any other value type fails the cast.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntegerFieldSetter2 implements ValueSink {
    private ModelRowParser owner;

    IntegerFieldSetter2(ModelRowParser entry) {
        owner = entry;
    }

    @Override
    public final void accept(Object value) {
        owner.rowIndex = (Integer)value;
    }
}
