/*
 * Collects name, address and count from child elements into fields. When the element's own text
 * arrives, it builds a CommandItem from them and hands the item to the sink.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

/**
 * Parser for an element with name, address and count children,
 * which passes the resulting item to a sink.
 */
final class RegisterElementHandler extends ValueParser
{
	private final ValueSink sink;
	String name;
	int address;
	int count;

	RegisterElementHandler(ValueSink sink)
	{
		this.sink = sink;
		// An empty name marks the name as unset, so parseValue rejects an element with no name
		// child; address 0 and count 1 apply when those children are absent.
		name = "";
		address = 0;
		count = 1;
	}

	@Override
	public ValueParser childFor(String elementName)
	{
		if (elementName.equals("name")) {
			return new EnumValueParser(new NameSetter2(this));
		}
		if (elementName.equals("address")) {
			return new IntegerValueParser(0, Integer.MAX_VALUE, new FirstIntSetter(this));
		}
		if (elementName.equals("count")) {
			// Count is limited to 1 through 127, while address may be any non-negative int.
			return new IntegerValueParser(1, 127, new SecondIntSetter(this));
		}
		// An unknown child name gives null rather than an error.
		return null;
	}

	@Override
	public void parseValue(String value) throws CsvSyntaxException
	{
		// The element may carry no text of its own, only child elements.
		if (!value.equals("")) {
			throw new CsvSyntaxException("Value not allowed");
		}
		if (name.equals(""))
			throw new CsvSyntaxException("<name> missing");
		CommandItem node;
		node = new CommandItem(name, address, count);
		sink.accept(node);
	}
}
