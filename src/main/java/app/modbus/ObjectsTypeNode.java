/*
 * Routes the children of a request's "result" element. "objects", "exception" and "conformity"
 * each get a parser whose setter is bound to this node, through which the setters reach the owning
 * ObjectRequestNode. Unknown tags yield null.
 */
package app.modbus;

import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;

final class ObjectsTypeNode extends ValueParser
{
	final ObjectRequestNode owner;
	
	ObjectsTypeNode(ObjectRequestNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final ValueParser childFor(String name)
	{
		if (name.equals("objects"))
		{
			return new ObjectNode(new ResultTypeSetter(this));
		}
		else if (name.equals("exception"))
		{
			return ExceptionOutcome.createParser(new ResultSetter3(this));
		}
		else if (name.equals("conformity"))
		{
			return new IntegerValueParser(0, 0xff, new ConformitySetter(this));
		}
		
		return null;
	}
}

// end ObjectsTypeNode
