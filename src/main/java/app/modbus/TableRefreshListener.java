/*
 * On each change event, tells the table model that every row from 0 to the last command has
 * changed.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class TableRefreshListener implements ChangeListener
{
	private CommandPanel owner;
	
	TableRefreshListener(CommandPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		this.owner.tableModel.fireTableRowsUpdated(0, owner.commandModel.getSize() - 1);
	}
}

// end TableRefreshListener
