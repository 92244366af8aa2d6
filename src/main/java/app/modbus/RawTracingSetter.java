/*
 * Sets the OptionTree owner's rawTracing property from the parsed Boolean; the tracing property is
 * set elsewhere.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class RawTracingSetter implements ValueSink
{
	private OptionTree owner;
	
	RawTracingSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean flag = (Boolean)value;
		owner.owner.rawTracing.set(flag);
	}
}
