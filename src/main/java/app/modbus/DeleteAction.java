package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class DeleteAction implements ChangeListener {
	private RegisterEditPanel owner;

	DeleteAction(RegisterEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		// The size is set before updateOffsetScale, so the recompute uses the new size.
		owner.valueField.setRadix(owner.radixField.getRadix());
		owner.updateOffsetScale();
	}
}
