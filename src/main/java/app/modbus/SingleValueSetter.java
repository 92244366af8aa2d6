/*
 * Sets the OptionTree owner's singleValue property from the parsed Boolean value it receives.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class SingleValueSetter implements ValueSink
{
	private OptionTree owner;
	
	SingleValueSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;
		owner.owner.singleValue.set(enabled);
	}
}
