package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import app.events.EventThreads;
import modbus.ModbusException;

/**
 * Replaces the current command with the one being edited.
 */
final class DefineCommandListener implements ActionListener {

	/**
	 * Creates a new <code>DefineCommandListener</code>
	 * 
	 * @param owner
	 *            The owning command edit panel
	 */
	DefineCommandListener(final CommandEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Must run on the event dispatch thread because it reads and updates Swing state.
		EventThreads.assertEventDispatchThread();

		// Finish operation if no command is being edited
		if (owner.currentCommand == null) return;

		// Ensure current command definition is valid
		if (!owner.currentEditor.isValid()) return;

		// Ensure name field is valid
		if (!owner.nameField.checkValue()) return;

		// Must have a name for command
		final String name = owner.nameField.getText();
		// Repeats the name checks of NameValidator, because the name field may still hold an
		// unchecked keyboard value.
		if (name.equals("")) {
			owner.editor.showError("Name missing", new Action[0]);
			return;
		}

		// Must not have a duplicate command name
		CommandState cmd = owner.commands.findByName(name);
		// The command being edited may keep its own name.
		if ((cmd != null) && (cmd != owner.currentCommand)) {
			owner.editor
					.showError("Command '" + name + "' is already defined",
							new Action[0]);
			return;
		}

		// Fetch any command completion information
		ModbusException expected = null;
		// An expected outcome is only attached in test mode.
		if (owner.testMode) {
			expected = owner.expectedOutcome.getValue();
			// An error code of 0 is treated the same as no expected exception.
			if ((expected != null) && (expected.getExceptionCode() == 0))
				expected = null;
		}

		// Update defined item
		final CommandState newCommand = owner.currentEditor.createCommand(name,
				expected);
		// The old reference is needed for the replacement, so currentCommand is updated only
		// afterwards.
		owner.commands.replaceCommand(owner.currentCommand, newCommand);
		owner.currentCommand = newCommand;

		owner.editor.clear();
		// Buttons are refreshed last, so they see the new current command.
		owner.refreshButtons();
	}

	private CommandEditorPanel owner;
}
