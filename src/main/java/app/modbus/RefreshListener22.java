package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Passes change notifications on to the owning command edit panel.
 */
final class RefreshListener22 implements ChangeListener {

	/**
	 * Creates a new <code>RefreshListener22</code>
	 * 
	 * @param owner
	 *            The owning command edit panel
	 */
	RefreshListener22(final CommandEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onChange(final ChangeEvent event) {
		// Forwards every change to the owner's own listeners; nothing is filtered.
		owner.fireStateChanged();
	}

	private CommandEditorPanel owner;
}
