package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to send all commands.
 */
final class ExecuteListener implements ActionListener
{
	private CommandPanel owner;

	/**
	 * Create action listener.
	 *
	 * @param	panel		The command panel
	 */
	 ExecuteListener(CommandPanel panel)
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
		// Passes the sendAllToggle value as it stands when the action fires.
		owner.sendAll(owner.sendAllToggle);
	}
}
