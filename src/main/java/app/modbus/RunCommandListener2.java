package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.events.EventThreads;
import modbus.ModbusException;

/**
 * Runs the command currently being edited.
 */
final class RunCommandListener2 implements ActionListener {

	/**
	 * Creates a new <code>RunCommandListener2</code>
	 * 
	 * @param owner
	 *            The owning command edit panel
	 */
	RunCommandListener2(final CommandEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Must run on the event dispatch thread because it reads and drives Swing state.
		EventThreads.assertEventDispatchThread();

		// Nothing is run while any field of the editor is invalid.
		if (!owner.currentEditor.isValid()) return;
		// An expected outcome is only attached in test mode; otherwise the command carries null.
		final ModbusException expected = (owner.testMode ? owner.expectedOutcome
				.getValue() : null);
		// The command is created with a null name, so running it does not define it.
		final CommandState command = owner.currentEditor.createCommand(null,
				expected);
		owner.sendCommand(command);
	}

	private CommandEditorPanel owner;
}
