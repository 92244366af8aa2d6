/*
 * Stores a parsed Integer as the count of its RegisterRequestNode, whose parser limits it to 1
 * through 0x7f8 (2040).
 */
package app.modbus;

import xmlconfig.ValueSink;

final class CountSetter2 implements ValueSink
{
	private RegisterRequestNode owner;

	CountSetter2(RegisterRequestNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object)
	{
		Integer count = (Integer) object;

		this.owner.count = count.intValue();
	}
}

// end CountSetter2
