/*
 * Holds a single diagnostics Value or the ModbusException that replaced it. matches compares
 * values with isEquivalentTo, while equals uses Value.equals. An exception on either side decides
 * the result alone.
 */
package app.modbus;

import modbus.ModbusException;
import uk.co.norrotec.util.Value;

/**
 * Key used for map of data in grid
 */
public final class ElementKey implements ValueHolder {
	final Value value;
	final ModbusException response;

	ElementKey(DiagnosticsCommand diagnosticsCommand, Value value,
			ModbusException response) {
		super();
		this.value = value;
		this.response = response;
	}

	@Override
	public final ModbusException getException() {
		return response;
	}

	public final Value getValue() {
		return value;
	}

	@Override
	public final boolean matches(ValueHolder e) {
		ElementKey other;

		other = (ElementKey) e;
		// The cast requires an ElementKey. If the other key has an exception, only the exceptions
		// are compared; an exception on this side alone fails.
		if (other.response != null)
			return other.response.matches(response);
		else if (response != null)
			return false;
		else
			return other.value.isEquivalentTo(value);
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (obj.getClass() != getClass())
			return false;

		ElementKey other = (ElementKey) obj;

		// As in matches, values are ignored once the other key carries an exception.
		if (other.response != null)
			return other.response.equals(response);
		else if (response != null)
			return false;
		else if (!other.value.equals(value))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		// A constant keeps hashCode consistent with equals, which can ignore the value.
		return 0;
	}
}
