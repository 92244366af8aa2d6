package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed end-of-message timeout in the target's protocol settings.
 */
final class SetEomTimeoutHandler implements ValueSink {
	
	private ConnectionSettingsParser target;
	
	SetEomTimeoutHandler(ConnectionSettingsParser target) {
		this.target = target;
	}
	
	@Override
	public final void accept(final Object value) {
		// The value must be an Integer, or the cast throws ClassCastException.
		Integer value_ = (Integer)value;
		target.settings.eomTimeout = value_;
	}
}
