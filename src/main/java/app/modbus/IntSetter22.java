/*
 * Value sink that stores a parsed Integer as the read request node's sendData.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntSetter22 implements ValueSink {
	private ReadRequestNode target;

	IntSetter22(ReadRequestNode target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		target.sendData = (Integer) value;
	}
}
