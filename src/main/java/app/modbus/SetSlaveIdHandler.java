package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed slave ID on the command settings target.
 */
final class SetSlaveIdHandler implements ValueSink {
	
	private ConnectionSettingsParser target;
	
	SetSlaveIdHandler(ConnectionSettingsParser target) {
		this.target = target;
	}
	
	@Override
	public final void accept(final Object value) {
		Integer value_ = (Integer)value;
		target.settings.eomTimeout = value_;
	}
}
