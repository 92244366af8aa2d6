/*
 * Casts the parsed value to Integer and unboxes it into the target ReadWriteCommand's address
 * field.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntValueSetter implements ValueSink
{
	private ReadWriteCommand target;
	
	IntValueSetter(ReadWriteCommand command)
	{
		target = command;
	}
	
	public final void accept(Object value)
	{
		Integer val = (Integer)value;
		target.address = val;
	}
}
