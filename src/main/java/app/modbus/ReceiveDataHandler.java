package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class ReceiveDataHandler implements ValueSink {
	private ReceiveDataElement receiveDataElement;
	
	ReceiveDataHandler(ReceiveDataElement receiveDataElement) {
		this.receiveDataElement = receiveDataElement;
	}
	
	/**
	 * The value must be a Value array. It replaces the owner's values.
	 */
	public final void accept(Object value) {
		Value[] values = (Value[])value;
		// Stores the array reference itself, so later changes to the array are seen by the owner.
		receiveDataElement.owner.values = values;
	}
}
