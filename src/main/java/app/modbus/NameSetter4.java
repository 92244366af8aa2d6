/*
 * Stores a parsed name on the target ReadWriteCommand; an empty string throws a CsvSyntaxException
 * and leaves the name unchanged.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class NameSetter4 implements ValueSink
{
	private ReadWriteCommand target;
	
	NameSetter4(ReadWriteCommand command)
	{
		target = command;
	}
	
	public final void accept(Object value) throws CsvSyntaxException
	{
		String str = (String)value;

		if (str.equals(""))
			throw new CsvSyntaxException("Name missing");

		target.name = str;
	}
}
