package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the trace to a file, the same task as the main window's Save Trace.
 */
final class TraceSaveAction implements ActionListener {
	private TraceWindow owner;

	TraceSaveAction(final TraceWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.appContext.refresh();
	}
}
