/*
 * On a change, calls showPlain on the register table with "re5", then enables the buttons only if
 * the owner reports modifications.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ReadAction implements ChangeListener {
	private RegisterEditPanel owner;

	ReadAction(RegisterEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e) {
		owner.registerTable.showPlain("re5");
		owner.setButtonsEnabled(owner.isModified());
	}
}
