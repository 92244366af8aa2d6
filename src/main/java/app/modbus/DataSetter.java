package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class DataSetter implements ValueSink
{
	private CompareNodeParser target;
	
	DataSetter(CompareNodeParser fields)
	{
		target = fields;
	}
	
	public final void accept(Object value)
	{
		Value intValue = (Value)value;
		// The Value is stored on the parser's node as its status.
		target.node.lowValue = intValue;
	}
}
