/*
 * Stores a parsed Integer as the slave id of its RegisterRequestNode; that node's parser has
 * already limited it to 1 through 255.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class RequestSlaveIdSetter implements ValueSink
{
	private RegisterRequestNode owner;

	RequestSlaveIdSetter(RegisterRequestNode owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object object)
	{
		Integer slaveId = (Integer) object;

		this.owner.slaveId = slaveId.intValue();
	}
}

// end RequestSlaveIdSetter
