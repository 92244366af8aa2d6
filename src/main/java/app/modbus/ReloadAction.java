/*
 * On a change, reloads the owner's register first, then updates field states so they reflect the
 * freshly loaded register.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ReloadAction implements ChangeListener {
	private RegisterEditPanel owner;

	ReloadAction(RegisterEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		owner.loadRegister();
		owner.updateFieldStates();
	}
}
