/*
 * Parses text as a double and passes it to the sink; text that Double.parseDouble rejects becomes
 * a CsvSyntaxException that names the text.
 */
package xmlconfig;

import uk.co.norrotec.util.CsvSyntaxException;

public final class DoubleValueParser extends ValueParser {

	private final ValueSink sink;

	public DoubleValueParser (ValueSink sink)
	{
		this.sink = sink;
	}

	@Override
	public final void parseValue (String text) throws CsvSyntaxException
	{
		try
		{
			double value = Double.parseDouble(text);
			sink.accept(value);
		}
		catch (NumberFormatException ex)
		{
			throw new CsvSyntaxException (text + ": Number required");
		}
	}
}
