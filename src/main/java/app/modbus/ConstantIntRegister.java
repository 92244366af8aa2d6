/*
 * A RegisterBlock whose getRegisterSize returns the number given at construction, whatever index
 * is asked for.
 */
package app.modbus;

import modbus.BigValueFlags;
import modbus.RegisterBlock;

final class ConstantIntRegister extends RegisterBlock
{
	private final int value;
	
	ConstantIntRegister(int value, BigValueFlags flags)
	{
		super(flags, null);
		this.value = value;
	}

	@Override
	public final int getRegisterSize(int index)
	{
		return this.value;
	}
}

// end ConstantIntRegister
