/*
 * Checks the size of a parsed Value array and stores it as the target command's data.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class ValueArraySetter implements ValueSink
{
	private ReadWriteCommand target;
	
	ValueArraySetter(ReadWriteCommand command)
	{
		target = command;
	}
	
	public final void accept(Object value) throws CsvSyntaxException
	{
		Value[] valueArray = (Value[])value;

		// Accepts 1 to 2040 values; an empty array or, say, 2041 values throws and leaves data
		// unchanged.
		if (valueArray.length == 0)
			throw new CsvSyntaxException("Values missing");
		else if (valueArray.length > 2040)
			throw new CsvSyntaxException(
				"Too many values (> 2040)");
		else
			target.data = valueArray;
	}
}
