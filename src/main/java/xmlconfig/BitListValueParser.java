/*
 * Parses whitespace-separated values of one unit type, each through the unit's parser with the
 * configured width, and passes them to the sink as one Value array. An asterisk stands for an
 * empty value when wildcards are allowed.
 */
package xmlconfig;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

public final class BitListValueParser extends ValueParser {

	private final Unit bitType;
	private final int width;
	private final boolean allowWildcard;
	private final ValueSink sink;

	public BitListValueParser (
			Unit bitType,
			int width,
			boolean allowWildcard,
			ValueSink sink)
	{
		this.bitType = bitType;
		this.width = width;
		this.allowWildcard = allowWildcard;
		this.sink = sink;
	}

	@Override
	public final void parseValue (String text) throws CsvSyntaxException
	{
		// Empty text gives an empty array rather than an error.
		if (text.equals (""))
			sink.accept(new Value[0]);
		else
		{
			String[] fields = text.split ("\\s+", 0);
			Value[] values = new Value[fields.length];
			for (int index = 0; index < fields.length; index++)
			{
				if (fields[index].equals ("*"))
				{
					if (allowWildcard)
						values[index] = bitType.emptyValue;
					else
						throw new CsvSyntaxException ("Value missing");
				}
				else
					values[index] =
							bitType.parse (fields[index], width);
			}
			sink.accept(values);
		}
	}
}
