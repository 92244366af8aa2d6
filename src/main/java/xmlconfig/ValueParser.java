/*
 * Base for parsers of one element's text. By default it handles no child elements and accepts only
 * empty text.
 */
package xmlconfig;

import uk.co.norrotec.util.CsvSyntaxException;

public abstract class ValueParser {

	public ValueParser childFor (
			@SuppressWarnings("unused") String tag)
			throws CsvSyntaxException
	{
		// null makes the handler ignore the child element and everything inside it.
		return null;
	}

	public void parseValue (String text) throws CsvSyntaxException
	{
		if (!text.equals (""))
			throw new CsvSyntaxException (text + ": Value not allowed");
	}

	public void finish ()
	{
	}

}
