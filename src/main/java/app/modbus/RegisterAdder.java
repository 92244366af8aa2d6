package app.modbus;

import xmlconfig.ValueSink;

/**
 * Adds each register parsed by a FieldEditor to the owning handler's register list.
 */
final class RegisterAdder implements ValueSink
{
	private ConfigRootHandler owner;

	RegisterAdder(ConfigRootHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object value)
	{
		owner.registerList.add((Register) value);
	}
}
