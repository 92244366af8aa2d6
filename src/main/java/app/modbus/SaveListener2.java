package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Notifies the owning command edit panel of a selection change.
 */
final class SaveListener2 implements ChangeListener {

	/**
	 * Creates a new <code>SaveListener2</code>
	 * 
	 * @param owner
	 *            The owning command edit panel
	 */
	SaveListener2(final CommandEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onChange(final ChangeEvent event) {
		// Delegates to the owner on every change; this listener keeps no state of its own.
		owner.onSelectionChanged();
	}

	private CommandEditorPanel owner;
}
