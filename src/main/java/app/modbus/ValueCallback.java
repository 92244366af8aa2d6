/*
 * Stores each parsed Value as the count of the target parser's node; other argument types fail the
 * cast.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class ValueCallback implements ValueSink {
	private CompareNodeParser target;

	ValueCallback(CompareNodeParser target) {
		this.target = target;
	}

	@Override
	public void accept(Object arg) {
		Value value = (Value) arg;
		target.node.count = value;
	}
}
