package app.modbus;

import xmlconfig.ValueSink;

/**
 * A <code>StringFieldSetter2</code> sets the local or remote host from an XML
 * file.
 */
final class StringFieldSetter2 implements ValueSink {

	/**
	 * Creates a new <code>StringFieldSetter2</code>.
	 * 
	 * @param owner
	 *            The owning parser.
	 */
	StringFieldSetter2(final HostSpecBuilder owner) {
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

		// The local flag is read at call time, so it must be set before this sink receives a
		// value.
		if (owner.owner.serverMode)
			owner.owner.localHost = v;
		else
			owner.owner.remoteHost = v;
	}

	private HostSpecBuilder owner;
}
