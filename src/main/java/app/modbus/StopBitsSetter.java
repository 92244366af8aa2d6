/*
 * Parses the received string as a decimal integer into the serial settings' stopBits field.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class StopBitsSetter implements ValueSink {
	private SerialSettingsParser target;

	StopBitsSetter(SerialSettingsParser target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		String x = (String) value;
		target.settings.stopBits = Integer.parseInt(x);
	}
}
