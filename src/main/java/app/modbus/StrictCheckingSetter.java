/*
 * Sets the OptionTree owner's strictChecking property to the parsed Boolean value the parser
 * passes in.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class StrictCheckingSetter implements ValueSink
{
	private OptionTree owner;
	
	StrictCheckingSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;
		owner.owner.strictChecking.set(enabled);
	}
}
