package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Responds to requests to clear the trace window.
 */
@SuppressWarnings("serial")
final class ClearAction3 extends AbstractAction {

	/**
	 * Creates a new <code>ClearAction3</code>
	 * 
	 * @param owner
	 *            The owning trace window
	 */
	ClearAction3(final TraceWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Delegates to the owner's clear; this action keeps no other state.
		owner.clear();
	}

	private TraceWindow owner;
}
