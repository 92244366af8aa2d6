/*
 * Holds either the exception or the values expected from a read holding registers command. The
 * constructor clones the values array and getValues returns a clone, so callers cannot change the
 * stored array. matches compares values with ValueUtil.equalValues, while equals uses
 * Arrays.equals.
 */
package app.modbus;

import java.util.Arrays;

import modbus.ModbusException;
import uk.co.norrotec.util.Value;
import uk.co.norrotec.util.ValueUtil;

/**
 * <code>ValueMatch</code> holds the values or the exception expected for a
 * command.
 */
public final class ValueMatch implements ValueHolder {

	ValueMatch(final ReadHoldingRegistersCommand command,
			final Value[] values, final ModbusException expected) {
		this.values = values.clone();
		this.expected = expected;
	}

	@Override
	public final ModbusException getException() {
		return expected;
	}

	public final Value[] getValues() {
		return values.clone();
	}

	@Override
	public final boolean matches(final ValueHolder other) {
		// Throws ClassCastException if other is any other ValueHolder type.
		final ValueMatch o = (ValueMatch) other;

		// If the other holder expects an exception, only the exceptions are compared and values
		// are ignored.
		if (o.expected != null) {
			if (!o.expected.matches(expected))
				return false;
			return true;
		}

		// With no exception on the other side, this one must expect none either before values are
		// compared.
		if (expected != null)
			return false;

		if (!ValueUtil.equalValues(o.values, values))
			return false;

		return true;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (obj.getClass() != getClass()) return false;

		final ValueMatch o = (ValueMatch) obj;

		if (o.expected != null) {
			if (!o.expected.equals(expected))
				return false;
			return true;
		}

		if (expected != null)
			return false;

		if (!Arrays.equals(o.values, values))
			return false;

		return true;
	}

	@Override
	public final int hashCode() {
		// All instances share the same hash code
		return 0;
	}

	final Value[] values;

	final ModbusException expected;
}
