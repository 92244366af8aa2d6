/*
 * Value sink that stores text as the field editor's valueText only when it is non-empty; an empty
 * string keeps the previous value.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class NonEmptyStringSetter implements ValueSink {
	private FieldEditor target;

	NonEmptyStringSetter(FieldEditor target) {
		this.target = target;
	}

	@Override
	public final void accept(Object text) {
		if(!((String) text).equals(""))
			target.valueText = (String) text;
	}
}
