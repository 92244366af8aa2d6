/*
 * Maps each child element name of a connection node to a value parser whose listener takes the
 * parsed value, and tells the ConnectionSettings once the node is finished.
 */
package app.modbus;

import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;

final class ConnectionElement extends ValueParser
{
	final ConnectionSettings owner;
	
	ConnectionElement(ConnectionSettings settings)
	{
		this.owner = settings;
	}
	
	/**
	 * Any other name returns null; remote port and plain port must lie in 1..65535, while the
	 * local port lower bound is 1 when owner.local is true and 0 otherwise.
	 */
	public final ValueParser childFor(String name)
	{
		if (name.equals("remotehost"))
			return new EnumValueParser(new RemoteHostListener(this));
		else if (name.equals("remoteport"))
			return 
				new IntegerValueParser(
					1, 65535, new RemotePortListener(this));
		else if (name.equals("localhost"))
			return new EnumValueParser(new LocalHostListener(this));
		else if (name.equals("localport"))
			return 
				new IntegerValueParser(
					owner.local ? 1 : 0, 65535, 
					new LocalPortListener(this));
		else if (name.equals("host"))
			return 
				new EnumValueParser(
					new ModeAwareStringListener(this));
		else if (name.equals("port"))
			return 
				new IntegerValueParser(
					1, 65535, new ModeAwareIntegerListener(this));
		else
			return null;
	}
	
	public final void finish()
	{
		owner.notifyChanged();
	}
}
