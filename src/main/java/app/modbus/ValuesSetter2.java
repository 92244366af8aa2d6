/*
 * Checks a parsed value array before storing it as the write data of its WriteMultipleBuilder. An
 * empty array and one with more than 255 entries both raise a CsvSyntaxException, so only 1
 * through 255 values get through.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class ValuesSetter2 implements ValueSink
{
	private WriteMultipleBuilder source;
	
	ValuesSetter2(WriteMultipleBuilder source)
	{
		this.source = source;
	}

	@Override
	public final void accept(Object object) throws CsvSyntaxException
	{
		Value[] values = (Value[]) object;

		if (values.length == 0)
			throw new CsvSyntaxException("Values missing");
		
		if (values.length > 0xff)
			throw new CsvSyntaxException("Too many values (> 255)");
		
		this.source.writeData = values;
	}
}

// end ValuesSetter2
