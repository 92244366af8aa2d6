/*
 * Forwards every model change event to the command panel's fireChanged, ignoring the event's
 * contents.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ModelChangeListener implements ChangeListener {
	private CommandPanel owner;

	ModelChangeListener(CommandPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onChange(ChangeEvent event) {
		owner.fireChanged();
	}
}
