/*
 * Collects name, address and count from child elements, then, when its own value is parsed, builds
 * a HighLevelWriteCommand from them and passes it to the sink.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;
import xmlconfig.ValueSink;

/**
 * Builds a HighLevelWriteCommand. name must be supplied, address defaults to 0 and count to 1.
 */
final class NamedCommandElement extends ValueParser
{
	private final ValueSink handler;
	/**
	 * Package-visible so the child setters can fill them; the constructor's defaults stand when a
	 * child is absent.
	 */
	String name;
	int address;
	int count;
	
	NamedCommandElement(ValueSink handler)
	{
		this.handler = handler;
		name = "";
		address = 0;
		count = 1;
	}

	/**
	 * Address accepts 0..Integer.MAX_VALUE and count 1..127; any other child name returns null.
	 */
	@Override
	public final ValueParser childFor(String name)
	{
		if (name.equals("name"))
			return new EnumValueParser(
				new NameSetter5(this));
		else if (name.equals("address"))
			return new IntegerValueParser(
				0, Integer.MAX_VALUE, new AddressValueSetter(this));
		else if (name.equals("count"))
			return new IntegerValueParser(
				1, 127, new CountValueSetter(this));
		else
			return null;
	}

	/**
	 * The node's own text must be empty, and a name never set throws "<name> missing", so no
	 * command reaches the handler.
	 */
	@Override
	public void parseValue(String value) throws CsvSyntaxException
	{
		if (!value.equals(""))
			throw new CsvSyntaxException("Value not allowed");

		if (name.equals(""))
			throw new CsvSyntaxException("<name> missing");
		
		HighLevelWriteCommand command = 
			new HighLevelWriteCommand(name, address, count);
		handler.accept(command);
	}

}
