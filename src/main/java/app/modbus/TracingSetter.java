/*
 * Sets the OptionTree owner's tracing property from the parsed Boolean value it receives.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class TracingSetter implements ValueSink
{
	private OptionTree owner;
	
	TracingSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;
		owner.owner.tracing.set(enabled);
	}
}
