/*
 * Value sink that stores a parsed Integer as the write request node's slaveId.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntSetter4 implements ValueSink {
	private WriteRequestNode target;

	IntSetter4(WriteRequestNode target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		target.slaveId = (Integer) value;
	}
}
