/*
 * Stores a parsed Integer as the slave id of its ObjectRequestNode, whose parser allows 0 through
 * 255.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class SlaveIdSetter2 implements ValueSink
{
	private ObjectRequestNode owner;

	SlaveIdSetter2(ObjectRequestNode owner)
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

// end SlaveIdSetter2
