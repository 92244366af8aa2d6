package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueParser;

/**
 * A handler for the element that holds the &lt;register&gt;
 * elements of a register list.
 */
final class ConfigRootHandler extends ValueParser
{
	final RegisterList registerList;

	ConfigRootHandler(RegisterList registerList)
	{
		this.registerList = registerList;
	}

	@Override
	public ValueParser childFor(String elementName)
			throws CsvSyntaxException
	{
		// Only register children are allowed; any other name is a syntax error.
		if (!elementName.equals("register"))
			throw new CsvSyntaxException(elementName + ": Invalid element");
		RegisterListListener listener;
		listener = new RegisterListListener(this);
		return new FieldEditor(listener);
	}

	@Override
	public void finish()
	{
		// The index is rebuilt once, after all registers have been parsed.
		registerList.rebuildIndex();
	}
}
