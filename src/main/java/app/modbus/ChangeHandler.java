package app.modbus;

/**
 * A listener that refreshes the panel's buttons when the flags
 * change.
 */
final class ChangeHandler implements CommandListener
{
	private CommandEditorPanel owner;

	ChangeHandler(CommandEditorPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void flagsChanged(ConnectionFlags flags)
	{
		// Any flag change refreshes the buttons, whatever the flags hold.
		owner.refreshButtons();
	}
}
