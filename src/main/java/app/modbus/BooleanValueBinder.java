/*
 * Value sink that stores a parsed Boolean as the writable flag of the editor's register.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class BooleanValueBinder implements ValueSink {

    private FieldEditor target;

    BooleanValueBinder(FieldEditor target) {
	this.target = target;
    }

    @Override
    public final void accept(Object val) {
	target.register.writable = (Boolean) val;
    }
}
