package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteSelectedListener implements ActionListener
{
	private CommandPanel owner;
	private Action action;

	/**
	 * Create action listener.
	 *
	 * @param	panel		The command panel
	 */
	 DeleteSelectedListener(CommandPanel panel, Action action)
	 {
		 owner = panel;
		 this.action = action;
	 }

	/**
	 * Respond to action.
	 *
	 * @param	e	The action event
	 */
	public final void actionPerformed(ActionEvent e)
	{
		CommandState registers;
		registers = (CommandState)owner.selectedCommand.get();
		// Only prompts when a command is selected. busy is set before updateButtons so that the
		// buttons reflect the pending question.
		if (registers != null)
		{
			owner.busy = true;
			owner.messagePanel.clear();
			owner.messagePanel.showWarning("Delete selected commands?", action,
						owner.cancelAction);
			owner.updateButtons();
		}
	}
}
