package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the help for the error on the trace line under the caret.
 */
final class ErrorHelpAction extends AbstractAction {
	private TraceWindow owner;

	ErrorHelpAction(final TraceWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Static helper that is handed this window. The event is not used.
		TraceWindow.showLineHelp(owner);
	}
}
