/*
 * Holds the values and optional exception of a register read, used as a response that can be
 * compared with another. The array is cloned on the way in and on the way out, so neither the
 * caller's array nor a returned copy can change the stored one.
 */
package app.modbus;

import java.util.Arrays;
import modbus.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueUtil;

public final class ValueArrayResult implements ValueHolder
{
	final Value[] values;
	final ModbusException result;
	
	ValueArrayResult(ReadInputRegistersCommand request,
		Value[] values, ModbusException result)
	{
		// The clone is shallow, so the Value elements themselves are shared with the caller.
		this.values = values.clone();
		this.result = result;
	}
	
	@Override
	public final ModbusException getException()
	{
		return this.result;
	}

	public final Value[] getValues()
	{
		return this.values.clone();
	}

	/**
	 * If the other response holds an exception, the result is that exception's match against this
	 * one's. If only this response holds one, the result is false; otherwise the values are
	 * compared with ValueUtil. Any other ValueHolder type fails the cast.
	 */
	@Override
	public final boolean matches(ValueHolder response)
	{
		ValueArrayResult r2 = (ValueArrayResult) response;
		
		if (r2.result != null)
			return r2.result.matches(this.result);

		if (this.result != null)
			return false;

		return ValueUtil.equalValues(r2.values, this.values);
	}
	
	@Override
	public final boolean equals(Object o)
	{
		if (this == o)
			return true;
		
		if (o == null)
			return false;

		if (o.getClass() != getClass())
			return false;

		ValueArrayResult r2 = (ValueArrayResult) o;

		// Equality follows the same exception-first order as matches, but uses equals and
		// Arrays.equals in place of the looser matching.
		if (r2.result != null)
			return r2.result.equals(this.result);
		
		if (this.result != null)
			return false;
		
		if (!Arrays.equals(r2.values, this.values))
			return false;
		
		return true;
	}

	/**
	 * Returns the constant 0 for every instance, so equal objects always share a hash code.
	 */
	@Override
	public final int hashCode()
	{
		int hashCode = 0;
			
		return hashCode;
	}		
}

// end ValueArrayResult
