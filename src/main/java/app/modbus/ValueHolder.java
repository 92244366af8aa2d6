/*
 * Exposes a held result's exception and a comparison against another holder.
 */
package app.modbus;

import modbus.ModbusException;

public interface ValueHolder
{
	ModbusException getException();

	boolean matches(ValueHolder other);
}
