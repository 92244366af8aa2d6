/*
 * Matches text against a list of allowed words, ignoring case, and passes the list's own spelling
 * to the sink. With no list, any text is passed unchanged.
 */
package xmlconfig;

import uk.co.norrotec.util.CsvSyntaxException;

public final class EnumValueParser extends ValueParser {

	private ValueSink sink;
	private String[] allowedValues;

	public EnumValueParser (ValueSink sink)
	{
		this (null, sink);
	}

	public EnumValueParser (String[] allowedValues, ValueSink sink)
	{
		this.allowedValues = allowedValues;
		this.sink = sink;
	}

	@Override
	public final void parseValue (String text) throws CsvSyntaxException
	{
		if (allowedValues != null)
		{
			for (String allowedValue : allowedValues)
			{
				// The first match wins: with allowed values {"Yes", "No"}, the text "yes" sends
				// "Yes".
				if (allowedValue.equalsIgnoreCase (text))
				{
					sink.accept(allowedValue);
					return;
				}
			}
			throw new CsvSyntaxException (text + ": Invalid value");
		}
		sink.accept(text);
	}
}
