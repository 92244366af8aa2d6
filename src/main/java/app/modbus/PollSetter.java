/*
 * Sets the OptionTree owner's poll property directly from the parsed Boolean value.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class PollSetter implements ValueSink
{
	private OptionTree owner;
	
	PollSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;
		owner.owner.poll.set(enabled);
	}
}
