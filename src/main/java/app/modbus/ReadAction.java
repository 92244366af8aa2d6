package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ReadAction implements ChangeListener {
	private RegisterEditPanel owner;

	ReadAction(RegisterEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void perform(ChangeEvent e) {
		// The buttons stay enabled only while the panel reports changes.
		owner.registerTable.clearMessage("re5");
		RegisterEditPanel.setButtonsEnabled(owner, owner.isModified());
	}
}
