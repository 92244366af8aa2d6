package app.modbus;

import xmlconfig.ValueSink;

final class ResultSetter2 implements ValueSink
{
	private OptionTree owner;
	
	ResultSetter2(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;
		// The Boolean value is written to the tree owner's strictChecking.
		owner.owner.strictChecking.set(enabled);
	}
}
