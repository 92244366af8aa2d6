/*
 * On each change event, records the list index of the selected command; a null selection leaves
 * the previous selectedIndex in place.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SelectionListener implements ChangeListener
{
	private CommandList owner;
	
	SelectionListener(CommandList owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		CommandState command = (CommandState) this.owner.selection.get();

		if (command != null)
			this.owner.selectedIndex = this.owner.indexOf(command);
	}
}

// end SelectionListener
