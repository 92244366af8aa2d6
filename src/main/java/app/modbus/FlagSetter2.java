/*
 * Sets only the OptionTree owner's logWrites property from the parsed Boolean, leaving logReads
 * unchanged.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class FlagSetter2 implements ValueSink
{
	private OptionTree owner;
	
	FlagSetter2(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;
		owner.owner.logWrites.set(enabled);
	}
}
