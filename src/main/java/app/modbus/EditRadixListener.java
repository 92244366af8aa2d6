package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Copies the radix on every event, silent ones included, since it has no silent check.
 */
final class EditRadixListener implements ChangeListener {
	private RegisterEditPanel owner;

	EditRadixListener(RegisterEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		// The radix is set before updateOffsetScale, so the recompute uses the new radix.
		owner.valueField.setRadix(owner.radixField.getRadix());
		owner.updateOffsetScale();
	}
}
