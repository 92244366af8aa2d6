/*
 * Sets only the OptionTree owner's logReads property from the parsed Boolean, leaving logWrites
 * unchanged.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class LogReadsSetter implements ValueSink
{
	private OptionTree owner;
	
	LogReadsSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;
		owner.owner.logReads.set(enabled);
	}
}
