/*
 * Casts the parsed value to Integer and unboxes it into the target ReadWriteCommand's slaveId
 * field.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntegerSetter2 implements ValueSink
{
	private ReadWriteCommand target;
	
	IntegerSetter2(ReadWriteCommand command)
	{
		target = command;
	}
	
	public final void accept(Object value)
	{
		Integer val = (Integer)value;
		target.slaveId = val;
	}
}
