package app.modbus;

import xmlconfig.ValueSink;

final class HostSetter implements ValueSink {
	private SerialSettingsParser target;

	HostSetter(SerialSettingsParser target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		String x = (String) value;
		// The value must be a String; it is stored as given.
		target.settings.rts = x;
	}
}
