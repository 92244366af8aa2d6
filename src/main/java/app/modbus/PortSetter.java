package app.modbus;

import xmlconfig.ValueSink;

final class PortSetter implements ValueSink {
	private SerialSettingsNode target;

	PortSetter(SerialSettingsNode target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		String x = (String) value;
		// Throws NumberFormatException if the text is not an integer.
		target.owner.port = Integer.parseInt(x);
	}
}
