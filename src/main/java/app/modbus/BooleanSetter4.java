/*
 * Value sink that stores a parsed Boolean as the read request node's compareValuesFlag.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class BooleanSetter4 implements ValueSink {
	private ReadRequestNode target;

	BooleanSetter4(ReadRequestNode target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		target.compareValuesFlag = (Boolean) value;
	}
}
