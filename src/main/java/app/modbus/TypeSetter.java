package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import xmlconfig.ValueSink;

/**
 * A <code>TypeSetter</code> sets the data type from an XML file.
 */
final class TypeSetter implements ValueSink {

	/**
	 * Creates a new <code>TypeSetter</code>.
	 * 
	 * @param owner
	 *            The owning parser.
	 */
	TypeSetter(final RegisterWriteBuilder owner) {
		this.owner = owner;
	}

	/**
	 * Sets the data type from its name; "discrete" means <code>int1</code>.
	 * 
	 * @param value
	 *            The data type name to be set
	 * @throws CsvSyntaxException if the data type name is not recognised
	 */
	@Override
	public final void accept(final Object value) throws CsvSyntaxException {
		// Throws ClassCastException if the parsed value is not a String.
		final String v = (String) value;

		try {
			// "discrete" is an alias for int1 and is checked before the general lookup.
			if (v.equals("discrete"))
				owner.dataType = Unit.int1;
			else
				owner.dataType = Unit.valueOf(v);
		} catch (final IllegalArgumentException x) {
			// Rethrown as CsvSyntaxException so an unknown type name is reported as a syntax error
			// with the same message.
			throw new CsvSyntaxException(x.getMessage());
		}
	}

	private RegisterWriteBuilder owner;
}
