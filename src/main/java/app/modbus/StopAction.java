/*
 * On any change event, tells the register edit panel to fire its modified-changed notification.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class StopAction implements ChangeListener {
	private RegisterEditPanel owner;

	StopAction(RegisterEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		owner.fireModifiedChanged();
	}
}
