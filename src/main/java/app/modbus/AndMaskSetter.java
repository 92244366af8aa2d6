/*
 * Casts the parsed value to Value and stores it as the builder's AND mask; any other type throws
 * ClassCastException.
 */
package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

final class AndMaskSetter implements ValueSink
{
	private ModbusCommandBuilder target;
	
	AndMaskSetter(ModbusCommandBuilder builder)
	{
		target = builder;
	}
	
	public final void accept(Object value)
	{
		Value intValue = (Value)value;
		target.andMask = intValue;
	}
}
