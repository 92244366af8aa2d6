package app.modbus;

import xmlconfig.ValueSink;

final class CheckedSetter implements ValueSink
{
	private OptionTree owner;
	
	CheckedSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;
		// Sets logReads only; logWrites is left as it is.
		owner.owner.logReads.set(enabled);
	}
}
