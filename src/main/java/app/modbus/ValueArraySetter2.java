package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Value;
import xmlconfig.ValueSink;

/**
 * A <code>ValueArraySetter2</code> sets the owner's values from an XML file.
 */
final class ValueArraySetter2 implements ValueSink {

	/**
	 * Creates a new <code>ValueArraySetter2</code>.
	 * 
	 * @param owner
	 *            The owning parser.
	 */
	ValueArraySetter2(final DataDefinitionNode owner) {
		this.owner = owner;
	}

	/**
	 * Sets the owner's values.
	 * 
	 * @param value
	 *            The value to be set
	 * @throws CsvSyntaxException if there are no values or more than 255.
	 */
	@Override
	public final void accept(final Object value) throws CsvSyntaxException {
		final Value[] v = (Value[]) value;

		// Between 1 and 255 values inclusive are accepted; 255 itself passes.
		if (v.length == 0)
			throw new CsvSyntaxException("Values missing");
		if (v.length > 255)
			throw new CsvSyntaxException("Too many values (> 255)");
		// The array is stored without copying, so the caller's later changes show through.
		owner.owner.readData = v;
	}

	private DataDefinitionNode owner;
}
