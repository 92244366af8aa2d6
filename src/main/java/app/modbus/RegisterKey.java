/*
 * Holds the register values returned by a read, or the ModbusException it failed with, and
 * compares itself with another holder to check expected against actual. The values are copied on
 * construction and again by getRegisters, so callers never share the stored array.
 */
package app.modbus;

import java.util.Arrays;
import modbus.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueUtil;

/**
 * A response holding register values, or the error that occurred.
 */
public final class RegisterKey implements ValueHolder
{
    final Value[] registers;
    final ModbusException error;

    RegisterKey (ReadDiscreteInputs command, Value[] r, ModbusException e)
    {
        registers = (Value[]) r.clone();
        error = e;
    }

    @Override
    public ModbusException getException()
    {
        return error;
    }

    public final Value[] getRegisters()
    {
        return (Value[]) registers.clone();
    }

    @Override
    public final boolean matches (ValueHolder other)
    {
        RegisterKey okey;

        // The other holder must also be a RegisterKey; any other type throws ClassCastException.
        okey = (RegisterKey) other;
        // If the other side failed, the result depends only on the errors matching; if only this
        // side failed, the two never match.
        if (okey.error != null)
        {
            return okey.error.matches (error);
        }
        if (error != null) return false;
        return ValueUtil.equalValues (okey.registers, registers);
    }

    @Override
    public final boolean equals (Object other)
    {
        if (this == other) return true;
        if (other == null) return false;
        if (other.getClass() != getClass()) return false;

        RegisterKey okey = (RegisterKey) other;
        if (okey.error != null)
        {
            return okey.error.equals (error);
        }
        if (error != null) return false;
        if (! Arrays.equals (okey.registers, registers)) return false;
        return true;
    }

    @Override
    public final int hashCode()
    {
        return 0;
    }

}
