package app.modbus;

import xmlconfig.ValueSink;

final class TriggerSetter implements ValueSink
{
	private OptionTree owner;
	
	TriggerSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;
		// The Boolean value is written to the tree owner's useBrowser.
		owner.owner.useBrowser.set(enabled);
	}
}
