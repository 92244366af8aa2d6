/*
 * Value sink that writes a parsed Double into the edited register's offset field.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class DoubleSetter2 implements ValueSink {
	private FieldEditor target;

	DoubleSetter2(FieldEditor target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		target.register.offset = (Double) value;
	}
}
