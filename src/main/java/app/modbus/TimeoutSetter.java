package app.modbus;

import xmlconfig.ValueSink;

final class TimeoutSetter implements ValueSink
{
	private OptionTree owner;
	
	TimeoutSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Integer milliseconds = (Integer)value;
		// The Integer value is written to the tree owner's slaveId.
		owner.owner.slaveId.set(milliseconds);
	}
}
