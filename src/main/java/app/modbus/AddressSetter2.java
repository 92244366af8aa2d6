/*
 * Stores a parsed Integer as the address of its RegisterRequestNode, whose parser has already
 * limited it to 0 through 0xffff.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class AddressSetter2 implements ValueSink
{
	private RegisterRequestNode owner;

	AddressSetter2(RegisterRequestNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object)
	{
		Integer address = (Integer) object;

		this.owner.address = address.intValue();
	}
}

// end AddressSetter2
