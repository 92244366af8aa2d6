package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the trace window's connection.
 */
final class RefreshListener5 implements ActionListener {

	/**
	 * Creates a new <code>RefreshListener5</code>
	 * 
	 * @param owner
	 *            The owning trace window
	 */
	RefreshListener5(final TraceWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Delegates to the owner's connection; this listener keeps no state of its own.
		owner.appContext.saveTrace();
	}

	private TraceWindow owner;
}
