package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the trace text.
 */
final class ClearOutputListener implements ActionListener {

	/**
	 * Creates a new <code>ClearOutputListener</code>
	 * 
	 * @param owner
	 *            The owning trace window
	 */
	ClearOutputListener(final TraceWindow owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		owner.textArea.setText("");
		// Resetting the count restarts the 1000-line trim in AppendLineTask.
		TraceWindow.resetUpdateCount(owner, 0);
		// Text, count and stored lines are all cleared together to keep them in step.
		owner.lines.clear();
	}

	private TraceWindow owner;
}
