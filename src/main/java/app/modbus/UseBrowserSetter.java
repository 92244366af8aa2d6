/*
 * Sets the OptionTree owner's useBrowser property from the parsed Boolean value it receives.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class UseBrowserSetter implements ValueSink
{
	private OptionTree owner;
	
	UseBrowserSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Boolean enabled = (Boolean)value;
		owner.owner.useBrowser.set(enabled);
	}
}
