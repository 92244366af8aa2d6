package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

/**
 * A <code>ParameterSetter</code> sets the radix from an XML file.
 */
final class ParameterSetter implements ValueSink {

	/**
	 * Creates a new <code>ParameterSetter</code>.
	 * 
	 * @param owner
	 *            The owning parser.
	 */
	ParameterSetter(final RegisterWriteBuilder owner) {
		this.owner = owner;
	}

	/**
	 * Sets the owner's radix from a string.
	 * 
	 * @param value
	 *            The value to be set
	 * @throws CsvSyntaxException
	 *             if the radix value is invalid
	 */
	@Override
	public final void accept(final Object value) throws CsvSyntaxException {
		// Throws ClassCastException if the parsed value is not a String.
		final String v = (String) value;
		// parseRadix throws CsvSyntaxException for an invalid radix, leaving the owner's radix
		// unchanged.
		owner.radix = RadixOption.parseRadix(v);
	}

	private RegisterWriteBuilder owner;
}
