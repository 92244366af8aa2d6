/*
 * Applies one parsed Boolean to both the logReads and logWrites properties of the OptionTree's
 * owner at once.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class EnableFlagSetter implements ValueSink
{
	private OptionTree owner;
	
	EnableFlagSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;

		owner.owner.logReads.set(enabled);
		owner.owner.logWrites.set(enabled);
	}
}
