package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed boolean flag on the command settings target.
 */
final class SetFlagHandler implements ValueSink {
	
	private CommandSettings target;
	
	SetFlagHandler(CommandSettings target) {
		this.target = target;
	}
	
	@Override
	public final void accept(final Object value) {
		Boolean value_ = (Boolean)value;
		target.target.flag = value_;
	}
}
