/*
 * Copies a parsed Boolean into the isResponse flag of its ResponseParser2; a value of another type
 * fails the cast.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class BooleanSetter implements ValueSink
{
	private ResponseParser2 owner;

	BooleanSetter(ResponseParser2 owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object)
	{
		Boolean flagBoolean = (Boolean) object;

		this.owner.isResponse = flagBoolean.booleanValue();
	}
}

// end BooleanSetter
