package app.modbus;

import xmlconfig.ValueSink;

final class ReadOnlySetter implements ValueSink
{
	private OptionTree owner;
	
	ReadOnlySetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean readOnly = (Boolean)value;
		// The Boolean value is written to the tree owner's singleValue.
		owner.owner.singleValue.set(readOnly);
	}
}
