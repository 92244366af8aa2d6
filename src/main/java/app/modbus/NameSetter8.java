package app.modbus;

import xmlconfig.ValueSink;

/**
 * A <code>NameSetter8</code> sets the local host from an XML file.
 */
final class NameSetter8 implements ValueSink {

	/**
	 * Creates a new <code>NameSetter8</code>.
	 * 
	 * @param owner
	 *            The owning parser.
	 */
	NameSetter8(final HostSpecBuilder owner) {
		this.owner = owner;
	}

	/**
	 * Sets the owner's string field to a string.
	 * 
	 * @param value
	 *            The value to be set
	 */
	@Override
	public final void accept(final Object value) {
		// Throws ClassCastException if the parsed value is not a String.
		final String v = (String) value;
		// Always sets the local host, whatever the owner's local flag holds.
		owner.owner.localHost = v;
	}

	private HostSpecBuilder owner;
}
