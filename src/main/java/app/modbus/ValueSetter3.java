/*
 * Stores a parsed Value array, the array itself, as the owner's compareValues.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class ValueSetter3 implements ValueSink {
	private ReceiveDataNode target;

	ValueSetter3(ReceiveDataNode target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		Value[] x = (Value[]) value;
		target.owner.compareValues = x;
	}
}
