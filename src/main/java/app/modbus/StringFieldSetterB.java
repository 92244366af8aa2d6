/*
 * Stores a parsed String as the ModelRowParser's value. Any other value type fails the cast.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class StringFieldSetterB implements ValueSink {
    private ModelRowParser owner;

    StringFieldSetterB(ModelRowParser entry) {
        owner = entry;
    }

    @Override
    public final void accept(Object value) {
        owner.value = (String)value;
    }
}
