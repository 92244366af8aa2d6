package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Builds an editor for the newly selected command.
 */
final class SelectionListener implements ChangeListener
{
	private CommandEditorPanel owner;
	
	SelectionListener(CommandEditorPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		CommandState command = (CommandState) this.owner.commandList.getSelected();

		// When nothing is selected the previous editor is kept.
		if (command != null)
			this.owner.editor = this.owner.createEditor(command);
	}
}

// end SelectionListener
