/*
 * Parses element text as one value of the given unit and width and passes it to the sink.
 */
package xmlconfig;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;

public final class BitValueParser extends ValueParser {

	private final Unit bitType;
	private final int width;
	private final boolean required;
	private final ValueSink sink;

	public BitValueParser (
			Unit bitType,
			int width,
			boolean required,
			ValueSink sink)
	{
		this.bitType = bitType;
		this.width = width;
		this.required = required;
		this.sink = sink;
	}

	@Override
	public final void parseValue (String text)
			throws CsvSyntaxException
	{
		// Empty text is rejected only when required is false; when required is true, it goes to
		// bitType.parse as well.
		if (required || !text.equals (""))
			sink.accept (bitType.parse (text, width));
		else
			throw new CsvSyntaxException ("Value missing");
	}
}
