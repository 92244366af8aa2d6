package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the current command to the command definition panel.
 */
final class CommandDefineListener implements ActionListener {

	/**
	 * Creates a new <code>CommandDefineListener</code>
	 * 
	 * @param owner
	 *            The owning command edit panel
	 * @param next
	 *            The panel to receive the command definition
	 * @param messages
	 *            The host to be given the status
	 */
	CommandDefineListener(final CommandEditorPanel owner,
			final CommandDefinePanel next, final CommandHost messages) {
		this.owner = owner;
		commandSink = next;
		this.messages = messages;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {

		// If no command selected, do nothing
		if (owner.currentCommand == null) return;
		// Does nothing without a selected command, so the define panel never receives null from
		// here.
		commandSink.setValue(owner.currentCommand);
		// The status is set only after the command has been passed on.
		messages.showConfigPage("command.define");
	}

	private CommandDefinePanel commandSink;
	private CommandHost messages;
	private CommandEditorPanel owner;
}
