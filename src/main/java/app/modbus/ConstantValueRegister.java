/*
 * A RegisterBlock that presents one fixed Value the same way at every index. Its size and whether
 * it is a float come from the value's type, and its long and double readings come from the value
 * itself, so the index argument is ignored throughout.
 */
package app.modbus;

import modbus.BigValueFlags;
import modbus.RegisterBlock;
import uk.co.norrotec.util.Value;

final class ConstantValueRegister extends RegisterBlock
{
	private Value value;
	
	ConstantValueRegister(Value value, BigValueFlags aFlags)
	{
		super(aFlags, null);
		this.value = value;
	}

	@Override
	public final int getRegisterSize(int index)
	{
		return this.value.getType().getSize();
	}
	
	@Override
	public final boolean isFloatRegister(int index)
	{
		return this.value.getType().isFloat();
	}
	
	@Override
	public final long getLongValue(int index)
	{
		return this.value.asLong();
	}
	
	@Override
	public final double getDoubleValue(int index)
	{
		return this.value.asDouble();
	}
}

// end ConstantValueRegister
