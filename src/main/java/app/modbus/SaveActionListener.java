/*
 * Clears the command table and adopts the actual response's exception as the expected outcome. It
 * then re-applies that exception to the actual outcome with a false flag and refreshes the current
 * command view.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import modbus.ModbusException;

final class SaveActionListener implements ActionListener
{
	private CommandDefinePanel owner;

	SaveActionListener(CommandDefinePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		owner.commandTable.clear();
		ModbusException outcome = owner.actualOutcome.getResponse();
		owner.expectedOutcome.setValue(outcome);
		owner.actualOutcome.setResponse(outcome, false);
		owner.currentCommand.refresh();
	}
}
