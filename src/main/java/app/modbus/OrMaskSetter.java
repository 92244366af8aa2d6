/*
 * Casts the parsed value to Value and stores it as the builder's OR mask, paired with the AND mask
 * setter.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class OrMaskSetter implements ValueSink
{
	private ModbusCommandBuilder target;
	
	OrMaskSetter(ModbusCommandBuilder builder)
	{
		target = builder;
	}
	
	public final void accept(Object value)
	{
		Value intValue = (Value)value;
		target.orMask = intValue;
	}
}
