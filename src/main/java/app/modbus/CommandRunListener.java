package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Shows the current command again when notified of a change.
 */
final class CommandRunListener implements ChangeListener {

	/**
	 * Creates a new <code>CommandRunListener</code>
	 * 
	 * @param owner
	 *            The owning command edit panel
	 */
	CommandRunListener(final CommandEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onChange(final ChangeEvent event) {

		// Rebuilds the display from whatever command the owner currently holds, on every change
		// notification.
		owner.showCommand(owner.currentCommand);
	}

	private CommandEditorPanel owner;
}
