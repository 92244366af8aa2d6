/*
 * Passes true to the sink only for "true" in any letter case; any other text, including empty
 * text, gives false without error.
 */
package xmlconfig;

import uk.co.norrotec.util.CsvSyntaxException;

public final class BooleanValueParser extends ValueParser {

	private final ValueSink sink;

	public BooleanValueParser (ValueSink sink)
	{
		this.sink = sink;
	}

	@Override
	public final void parseValue (String text) throws CsvSyntaxException
	{
		sink.accept (Boolean.parseBoolean (text));
	}
}
