package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class DataSetter implements ValueSink
{
	private ReadResultFields target;
	
	DataSetter(ReadResultFields fields)
	{
		target = fields;
	}
	
	public final void accept(Object value)
	{
		Value intValue = (Value)value;
		// The Value is stored on target.command, not on target itself.
		target.command.data = intValue;
	}
}
