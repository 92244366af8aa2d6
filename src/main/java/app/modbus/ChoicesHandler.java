package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class ChoicesHandler implements ValueSink {
	private ReceiveDataElement receiveDataElement;
	
	ChoicesHandler(ReceiveDataElement receiveDataElement) {
		this.receiveDataElement = receiveDataElement;
	}
	
	/**
	 * The value must be a Value array. It replaces the owner's choices.
	 */
	public final void accept(Object value) {
		Value[] choices = (Value[])value;
		receiveDataElement.owner.values = choices;
	}
}
