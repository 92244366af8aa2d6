/*
 * Value sink that stores a parsed String, interned, as the unit of the editor's register.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class StringBinder implements ValueSink {

    private FieldEditor owner;

    StringBinder(FieldEditor owner) {
	this.owner = owner;
    }

    @Override
    public final void accept(Object val) {
	owner.register.unit = ((String) val).intern();
    }
}
