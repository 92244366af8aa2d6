/*
 * Forwards each change event it receives to the register edit panel's onSelectionChanged handler.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class EditAction implements ChangeListener {
	private RegisterEditPanel owner;

	EditAction(RegisterEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		owner.onSelectionChanged();
	}
}
