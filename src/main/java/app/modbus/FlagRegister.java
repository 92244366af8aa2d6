package app.modbus;

import modbus.AddressMap;
import modbus.BigValueFlags;
import modbus.RegisterBlock;

/**
 * Flag block whose registers have size 0 and read 0xFF when enabled, else 0.
 */
final class FlagRegister extends RegisterBlock
{
	private boolean enabled;
	
	FlagRegister(boolean enabled, BigValueFlags flags)
	{
		super(flags, null);
		this.enabled = enabled;
		
		AddressMap map = getRegisterMapRef();
		// Opens the coil range of the map this block refers to to all 65536 coils.
		map.getCoils().setCount(65536);
	}

	@Override
	public final int getRegisterSize(int index)
	{
		return 0;
	}
	
	@Override
	public final long getLongValue(int index)
	{
		return enabled ? 0xFF : 0;
	}
	
	@Override
	public final int getCoilByteCount()
	{
		return 0;
	}
}

// end FlagRegister
