package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores the parsed boolean into the flag node.
 */
final class BooleanSetter implements ValueSink
{
	private FlagNode owner;

	BooleanSetter(FlagNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object)
	{
		Boolean flagBoolean = (Boolean) object;

		this.owner.flagEnabled = flagBoolean.booleanValue();
	}
}

// end BooleanSetter
