package app.modbus;

import xmlconfig.ValueSink;

final class ValidSetter implements ValueSink
{
	private OptionTree owner;
	
	ValidSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;
		// The Boolean value is written to the tree owner's poll.
		owner.owner.poll.set(enabled);
	}
}
