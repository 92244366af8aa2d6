package app.modbus;

import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

/**
 * A <code>ValueSetter2</code> sets the owner's value from an XML file.
 */
final class ValueSetter2 implements ValueSink {

	/**
	 * Creates a new <code>ValueSetter2</code>.
	 * 
	 * @param owner
	 *            The owning parser.
	 */
	ValueSetter2(final RegisterWriteBuilder owner) {
		this.owner = owner;
	}

	/**
	 * Sets the owner's value.
	 * 
	 * @param value
	 *            The value to be set
	 */
	@Override
	public final void accept(final Object value) {
		// Throws ClassCastException if the parsed value is not a Value.
		final Value v = (Value) value;
		// Replaces any earlier value, so the last one parsed wins.
		owner.value = v;
	}

	private RegisterWriteBuilder owner;
}
