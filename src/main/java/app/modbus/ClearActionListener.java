/*
 * Handles a clear action on a CommandDefinePanel by emptying its command table and resetting its
 * editor value to null.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener implements ActionListener
{
	private CommandDefinePanel owner;

	ClearActionListener(CommandDefinePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		owner.commandTable.clear();
		owner.setValue(null);
	}
}
