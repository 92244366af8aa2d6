/*
 * Holds either a grid row's Value array or the ModbusException that replaced it. matches compares
 * arrays with ValueUtil.equalValues, while equals uses Arrays.equals. In both, an exception on
 * either side decides the result alone.
 */
package app.modbus;

import java.util.Arrays;

import modbus.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueUtil;

/**
 * Key used for map of data in grid
 */
public final class ArrayKey implements ValueHolder {
	final Value[] values;
	final ModbusException response;

	ArrayKey(ReadWriteMultipleCommand readWriteMultipleCommand,
			Value[] values, ModbusException response) {
		super();
		this.values = values;
		this.response = response;
	}

	@Override
	public final ModbusException getException() {
		return response;
	}

	public final Value[] getValues() {
		return values;
	}

	@Override
	public final boolean matches(ValueHolder e) {
		// The argument must be an ArrayKey, or the cast throws ClassCastException.
		ArrayKey other = (ArrayKey) e;

		// If the other key carries an exception, only the exceptions are compared and the values
		// are ignored. An exception on this side alone fails the match.
		if (other.response != null)
			return other.response.matches(response);
		else if (response != null)
			return false;
		else
			return ValueUtil.equalValues(other.values, values);
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (obj.getClass() != getClass())
			return false;

		ArrayKey other = (ArrayKey) obj;

		if (other.response != null)
			return other.response.equals(response);
		else if (response != null)
			return false;
		else if (!Arrays.equals(other.values, values))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		// A constant keeps hashCode consistent with equals, which ignores the values whenever an
		// exception is present.
		return 0;
	}
}
