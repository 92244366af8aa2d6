/*
 * Sets the OptionTree owner's slaveId property to the parsed Integer it receives.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class OptionSlaveIdSetter implements ValueSink
{
	private OptionTree owner;
	
	OptionSlaveIdSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value)
	{
		Integer slaveId = (Integer)value;
		owner.owner.slaveId.set(slaveId);
	}
}
