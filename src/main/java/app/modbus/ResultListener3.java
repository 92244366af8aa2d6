/*
 * On each change, clears the panel's editor messages and updates its state from the event's silent
 * flag and the current name text.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ResultListener3 implements ChangeListener
{
	private CommandEditorPanel panel;

	ResultListener3(CommandEditorPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onChange(ChangeEvent event)
	{
		panel.editor.clear();
		panel.updateState(event.isSilent(), panel.nameField.getText());
	}
}
