/*
 * Casts the parsed value to Boolean and stores it as the alwaysRespond flag in the target parser's
 * settings.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class SetFlagHandler implements ValueSink {
	
	private ConnectionSettingsParser target;
	
	SetFlagHandler(ConnectionSettingsParser target) {
		this.target = target;
	}
	
	@Override
	public final void accept(final Object value) {
		Boolean value_ = (Boolean)value;
		target.settings.alwaysRespond = value_;
	}
}
