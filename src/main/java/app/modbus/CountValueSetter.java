/*
 * Casts the parsed value to Integer and unboxes it into the NamedCommandElement's count field.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class CountValueSetter implements ValueSink
{
	private NamedCommandElement owner;
	
	CountValueSetter(NamedCommandElement element)
	{
		owner = element;
	}
	
	public final void accept(Object value)
	{
		owner.count = (Integer)value;
	}
}
