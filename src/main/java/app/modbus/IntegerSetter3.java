package app.modbus;

import xmlconfig.ValueSink;

/**
 * An <code>IntegerSetter3</code> sets the remote port from an XML file.
 */
final class IntegerSetter3 implements ValueSink {

	/**
	 * Creates a new <code>IntegerSetter3</code>.
	 * 
	 * @param owner
	 *            The owning parser.
	 */
	IntegerSetter3(final HostSpecBuilder owner) {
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
		// Always sets the remote port, whatever the owner's local flag holds.
		owner.owner.remotePort = v;
	}

	private HostSpecBuilder owner;
}
