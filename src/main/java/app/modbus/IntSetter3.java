/*
 * Value sink that stores a parsed Integer as the write request node's address.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntSetter3 implements ValueSink {
	private WriteRequestNode target;

	IntSetter3(WriteRequestNode target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		target.address = (Integer) value;
	}
}
