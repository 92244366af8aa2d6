package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

/**
 * Sink for a compare node's status. A value that is not a Value throws ClassCastException.
 */
final class CompareStatusSetter implements ValueSink
{
	private CompareNodeParser target;
	
	CompareStatusSetter(CompareNodeParser fields)
	{
		target = fields;
	}
	
	public final void accept(Object value)
	{
		Value intValue = (Value)value;
		// The Value is stored on the parser's node as its status.
		target.node.status = intValue;
	}
}
