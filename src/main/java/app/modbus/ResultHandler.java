/*
 * On any change event, copies the panel's clock value, cast to Integer, into the current command's
 * slave id.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ResultHandler implements ChangeListener
{
	private CommandDefinePanel owner;
	
	ResultHandler(CommandDefinePanel panel)
	{
		this.owner = panel;
	}

	public void onChange(ChangeEvent event)
	{
		owner.currentCommand.setSlaveId((Integer)owner.clock.get());
	}
}
