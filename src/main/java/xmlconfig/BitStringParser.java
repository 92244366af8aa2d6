/*
 * Turns a string of '0', '1' and '*' characters into an array of one-bit values, one element per
 * character, where '*' means an undefined value. Any other character fails the parse.
 */
package xmlconfig;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

public final class BitStringParser extends ValueParser {

	private final ValueSink sink;

	public BitStringParser (ValueSink sink)
	{
		this.sink = sink;
	}

	@Override
	public final void parseValue (String text)
		throws CsvSyntaxException
	{
		// Empty text gives an empty array.
		Value[] value = Unit.int1.newArray (text.length());
		for (int index = 0; index < value.length; index++)
		{
			switch (text.charAt (index))
			{
			case '*':
				value[index] = Unit.int1.emptyValue;
				break;
			case '1':
				value[index] = Unit.int1.one;
				break;
			case '0':
				value[index] = Unit.int1.zero;
				break;
			default:
				throw new CsvSyntaxException ("0 or 1 required");
			}
		}
		sink.accept(value);
	}
}
