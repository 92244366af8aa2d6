/*
 * Copies a parsed Integer into the errorCode field of its ResponseParser2; a value of another type
 * fails the cast.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntegerSetter implements ValueSink
{
	private ResponseParser2 owner;

	IntegerSetter(ResponseParser2 owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object)
	{
		Integer flagValue = (Integer) object;

		this.owner.errorCode = flagValue.intValue();
	}
}

// end IntegerSetter
