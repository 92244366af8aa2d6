/*
 * Sets the OptionTree owner's enforceCountLimits property from the parsed Boolean value it
 * receives.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class FlagSetter22 implements ValueSink
{
	private OptionTree owner;
	
	FlagSetter22(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;
		owner.owner.enforceCountLimits.set(enabled);
	}
}
