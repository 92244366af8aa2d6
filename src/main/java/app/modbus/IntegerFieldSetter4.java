package app.modbus;

import xmlconfig.ValueSink;

/**
 * An <code>IntegerFieldSetter4</code> sets the local or remote port from an
 * XML file.
 */
final class IntegerFieldSetter4 implements ValueSink {

	/**
	 * Creates a new <code>IntegerFieldSetter4</code>.
	 * 
	 * @param owner
	 *            The owning parser.
	 */
	IntegerFieldSetter4(final HostSpecBuilder owner) {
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

		// The local flag is read at call time, so it must be set before this sink receives a
		// value.
		if (owner.owner.serverMode)
			owner.owner.localPort = v;
		else
			owner.owner.remotePort = v;
	}

	private HostSpecBuilder owner;
}
