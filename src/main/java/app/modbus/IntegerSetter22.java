package app.modbus;

import xmlconfig.ValueSink;

/**
 * An <code>IntegerSetter22</code> sets the local port from an XML file.
 */
final class IntegerSetter22 implements ValueSink {

	/**
	 * Creates a new <code>IntegerSetter22</code>.
	 * 
	 * @param owner
	 *            The owning parser.
	 */
	IntegerSetter22(final HostSpecBuilder owner) {
		this.owner = owner;
	}

	/**
	 * Sets the owner's integer field to an <code>Integer</code>.
	 * 
	 * @param value
	 *            The value to be set
	 */
	@Override
	public final void accept(final Object value) {
		// Throws ClassCastException if the parsed value is not an Integer.
		final Integer v = (Integer) value;
		// Always sets the local port, whatever the owner's local flag holds.
		owner.owner.localPort = v;
	}

	private HostSpecBuilder owner;
}
