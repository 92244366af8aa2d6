/*
 * Stores a parsed String as the ModelRowParser's name. Any other value type fails the cast.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class StringFieldSetterA implements ValueSink {
    private ModelRowParser owner;

    StringFieldSetterA(ModelRowParser entry) {
        owner = entry;
    }

    @Override
    public final void accept(Object value) {
        owner.name = (String)value;
    }
}
