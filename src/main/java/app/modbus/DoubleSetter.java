/*
 * Value sink that writes a parsed Double into the edited register's scale field.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class DoubleSetter implements ValueSink {
	private FieldEditor target;

	DoubleSetter(FieldEditor target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		target.register.scale = (Double) value;
	}
}
