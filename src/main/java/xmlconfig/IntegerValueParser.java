/*
 * Parses text as an integer in a given radix, checks it against an inclusive range and passes it
 * to the sink as an int.
 */
package xmlconfig;

import uk.co.norrotec.util.CsvSyntaxException;

public final class IntegerValueParser extends ValueParser {

	private final ValueSink sink;
	private final int min;
	private final int max;
	private final int radix;

	public IntegerValueParser (
			int min,
			int max,
			int radix,
			ValueSink sink)
	{
		this.sink = sink;
		this.min = min;
		this.max = max;
		this.radix = radix;
	}

	public IntegerValueParser (
			int min,
			int max,
			ValueSink sink)
	{
		this (min, max, 10, sink);
	}

	public IntegerValueParser (ValueSink sink)
	{
		this (Integer.MIN_VALUE, Integer.MAX_VALUE, 10, sink);
	}

	@Override
	public final void parseValue (String text) throws CsvSyntaxException
	{
		try
		{
			// Parsed as a long, so values beyond the int range fail the range check instead of
			// wrapping; a radix of 0 means 10.
			long numVal = Long.parseLong (text, radix == 0 ? 10 : radix);
			if ((numVal < min) || (numVal > max))
			{
				throw new CsvSyntaxException (
						text + ": Value must be in the range " + min + " to " + max);
			}
			// The range check keeps this cast exact.
			sink.accept((int)numVal);
		}
		catch (NumberFormatException ex)
		{
			// Non-numbers and values beyond the long range end here; for example, "abc" with a
			// range of 0 to 255.
			throw new CsvSyntaxException (
					text + ": Value must be a number in the range " + min + " to " + max);
		}
	}
}
