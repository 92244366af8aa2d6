package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener3 implements ActionListener
{
	private CommandPanel owner;

	/**
	 * Create refresh action listener.
	 *
	 * @param	panel		The command panel
	 */
	 RefreshActionListener3(CommandPanel panel)
	 {
		 owner = panel;
	 }

	/**
	 * Respond to action.
	 *
	 * @param	e	The action event
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// Refreshes the command list on each action.
		owner.startMove();
	}
}
