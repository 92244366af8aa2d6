package app.modbus;

import xmlconfig.ValueSink;

/**
 * Stores the parsed integer into the flag node.
 */
final class IntegerSetter implements ValueSink
{
	private FlagNode owner;

	IntegerSetter(FlagNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object)
	{
		Integer flagValue = (Integer) object;

		this.owner.flagValue = flagValue.intValue();
	}
}

// end IntegerSetter
