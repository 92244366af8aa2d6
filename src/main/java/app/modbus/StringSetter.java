package app.modbus;

import xmlconfig.ValueSink;

/**
 * A <code>StringSetter</code> sets the remote host from an XML file.
 */
final class StringSetter implements ValueSink {

	/**
	 * Creates a new <code>StringSetter</code>.
	 * 
	 * @param owner
	 *            The owning parser.
	 */
	StringSetter(final HostSpecBuilder owner) {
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
		// Always sets the remote host, whatever the owner's local flag holds.
		owner.owner.remoteHost = v;
	}

	private HostSpecBuilder owner;
}
