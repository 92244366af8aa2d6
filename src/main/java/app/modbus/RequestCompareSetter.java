/*
 * Stores a parsed Boolean in the compareValues flag of its RegisterRequestNode; false makes that
 * node build new default coil values in place of parsed ones.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class RequestCompareSetter implements ValueSink
{
	private RegisterRequestNode owner;

	RequestCompareSetter(RegisterRequestNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object)
	{
		Boolean compareValues = (Boolean) object;

		this.owner.compareValues = compareValues.booleanValue();
	}
}

// end RequestCompareSetter
