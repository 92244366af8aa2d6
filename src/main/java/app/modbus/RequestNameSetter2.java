/*
 * Stores a parsed name on its RegisterRequestNode, rejecting an empty one with a
 * CsvSyntaxException. A blank <name> element is therefore reported here rather than at parseValue.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class RequestNameSetter2 implements ValueSink
{
	private RegisterRequestNode owner;

	RequestNameSetter2(RegisterRequestNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object) throws CsvSyntaxException
	{
		String name = (String) object;

		if (name.equals(""))
			throw new CsvSyntaxException("Name missing");

		this.owner.name = name;
	}
}

// end RequestNameSetter2
