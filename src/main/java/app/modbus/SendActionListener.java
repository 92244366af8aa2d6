package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import modbus.ModbusException;

/**
 * Copies the actual outcome into the expected outcome.
 */
final class SendActionListener implements ActionListener {

	/**
	 * Creates a new <code>SendActionListener</code>
	 * 
	 * @param owner
	 *            The owning command edit panel
	 */
	SendActionListener(final CommandEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Clears any error message before the outcomes are changed.
		owner.editor.clear();

		final ModbusException actual = owner.actualOutcome.getResponse();
		// The expected outcome becomes exactly the actual outcome, including a null one.
		owner.expectedOutcome.setException(actual);
		owner.actualOutcome.setResponse(actual, false);

		// Reloads the editor after the expected outcome has changed, so it shows the new value.
		owner.currentEditor.refresh();
	}

	private CommandEditorPanel owner;
}
