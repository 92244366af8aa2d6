package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores a parsed slave ID on the command settings target.
 */
final class SetSlaveIdHandler implements ValueSink {
	
	private CommandSettings target;
	
	SetSlaveIdHandler(CommandSettings target) {
		this.target = target;
	}
	
	@Override
	public final void accept(final Object value) {
		Integer value_ = (Integer)value;
		target.target.slaveId = value_;
	}
}
