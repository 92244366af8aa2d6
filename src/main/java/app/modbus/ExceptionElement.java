/*
 * Parses a node whose only recognised child is "exception", handing it to the ExceptionOutcome
 * parser bound through a RequestBinder on this element; other names return null.
 */
package app.modbus;

import xmlconfig.ValueParser;

final class ExceptionElement extends ValueParser
{
	final ReadWriteCommand target;
	
	ExceptionElement(ReadWriteCommand command)
	{
		target = command;
	}
	
	@Override
	public final ValueParser childFor(String name)
	{
		if (name.equals("exception"))
			return ExceptionOutcome.createParser(
				new RequestBinder(this));
		else
			return null;
	}	
}
