/*
 * Stores a parsed Integer as the request code of its ObjectRequestNode, whose parser limits it to
 * 1 through 4.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class CodeSetter implements ValueSink
{
	private ObjectRequestNode owner;

	CodeSetter(ObjectRequestNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object)
	{
		Integer code = (Integer) object;

		this.owner.code = code.intValue();
	}
}

// end CodeSetter
