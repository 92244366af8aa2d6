/*
 * Stores a parsed Boolean in the compareValues flag of its ObjectRequestNode; when false, that
 * node later uses a new empty object table instead.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class CompareValuesSetter implements ValueSink
{
	private ObjectRequestNode owner;

	CompareValuesSetter(ObjectRequestNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object)
	{
		Boolean isEnabled = (Boolean) object;

		this.owner.compareValues = isEnabled.booleanValue();
	}
}

// end CompareValuesSetter
