/*
 * Routes the children of a register request's "result" element. "data" is parsed as a bit string
 * and "exception" as an exception outcome, both with listeners bound to this node; other tags
 * yield null.
 */
package app.modbus;

import xmlconfig.BitStringParser;
import xmlconfig.ValueParser;

final class ResponseNode extends ValueParser
{
	final RegisterRequestNode owner;
	
	ResponseNode(RegisterRequestNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final ValueParser childFor(String name)
	{
		if (name.equals("data"))
			return new BitStringParser(new CoilValuesListener(this));
		
		if (name.equals("exception"))
			return ExceptionOutcome.createParser(new ExceptionListener(this));

		return null;
	}
}

// end ResponseNode
