package app.modbus;

import xmlconfig.ValueSink;

final class IntSetter implements ValueSink {
	private SerialSettingsNode target;

	IntSetter(SerialSettingsNode target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		String x = (String) value;
		// Throws NumberFormatException if the text is not an integer.
		target.owner.number = Integer.parseInt(x);
	}
}
