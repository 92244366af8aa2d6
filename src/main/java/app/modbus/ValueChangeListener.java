/*
 * On each change, clears the command table and passes the event's silent flag and the current name
 * text to CommandDefinePanel.nameChanged.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ValueChangeListener implements ChangeListener
{
	private CommandDefinePanel owner;

	ValueChangeListener(CommandDefinePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void onChange(ChangeEvent event)
	{
		owner.commandTable.clear();
		CommandDefinePanel.nameChanged(owner, event.isSilent(), owner.nameField.getText());
	}
}
