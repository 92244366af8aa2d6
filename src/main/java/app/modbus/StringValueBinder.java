/*
 * Value sink that stores a parsed String as the name of the editor's register.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class StringValueBinder implements ValueSink {

    private FieldEditor target;

    StringValueBinder(FieldEditor target) {
	this.target = target;
    }

    @Override
    public final void accept(Object val) {
	target.register.name = (String) val;
    }
}
