/*
 * Value sink that stores a parsed Integer as the read request node's slaveId.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntSetter2 implements ValueSink {
	private ReadRequestNode target;

	IntSetter2(ReadRequestNode target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		target.slaveId = (Integer) value;
	}
}
