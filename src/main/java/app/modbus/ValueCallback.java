package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class ValueCallback implements ValueSink {
	private ItemEditor target;

	ValueCallback(ItemEditor target) {
		this.target = target;
	}

	@Override
	public void accept(Object arg) {
		Value value = (Value) arg;
		// Stores the parsed value directly into the item being edited.
		target.item.value = value;
	}
}
