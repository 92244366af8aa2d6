/*
 * Parses the received string as a decimal integer into the serial settings' dataBits.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntSetter implements ValueSink {
	private SerialSettingsParser target;

	IntSetter(SerialSettingsParser target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		String x = (String) value;
		target.settings.dataBits = Integer.parseInt(x);
	}
}
