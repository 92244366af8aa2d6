/*
 * Stores a parsed Value array as the WriteCommandElement's data. The array is kept as given, not
 * copied.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class RegisterArraySetter implements ValueSink {
    private WriteCommandElement owner;

    RegisterArraySetter(WriteCommandElement command) {
        owner = command;
    }
    @Override
    public final void accept(Object value) {
        owner.data = (Value[])value;
    }
}
