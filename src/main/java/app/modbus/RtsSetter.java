/*
 * Stores the received string unchanged as the serial settings' rts field.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class RtsSetter implements ValueSink {
	private SerialSettingsParser target;

	RtsSetter(SerialSettingsParser target) {
		this.target = target;
	}

	@Override
	public final void accept(Object value) {
		String x = (String) value;
		target.settings.rts = x;
	}
}
