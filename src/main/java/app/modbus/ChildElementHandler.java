package app.modbus;

import xmlconfig.BooleanValueParser;
import xmlconfig.ValueParser;

/**
 * A parser whose child elements are boolean values, each stored
 * under the element's name.
 */
final class ChildElementHandler extends ValueParser
{
	final ValueStore store;

	ChildElementHandler(ValueStore store)
	{
		this.store = store;
	}

	@Override
	public ValueParser childFor(String elementName)
	{
		// Any child name is accepted and stored as a boolean under that name.
		return new BooleanValueParser(new KeyedBooleanSetter(this,
															 elementName));
	}

	/**
	 * The element's own text is ignored.
	 */
	@Override
	public void parseValue(String value)
	{
	}
}
