package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteAllListener implements ActionListener
{
	private CommandPanel owner;
	private Action action;

	/**
	 * Create action listener.
	 *
	 * @param	panel		The command panel
	 */
	 DeleteAllListener(CommandPanel panel, Action action)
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
		// Does nothing on an empty list. Otherwise the panel is marked busy before the question is
		// asked.
		if (owner.commandModel.getSize() != 0)
		{
			owner.busy = true;
			owner.messagePanel.clear();
			// The given action runs on confirmation, and owner.cancelAction otherwise.
			// updateButtons then reflects the busy state.
			owner.messagePanel.showWarning("Delete ALL commands?", action,
							owner.cancelAction);
			owner.updateButtons();
		}
	}
}
