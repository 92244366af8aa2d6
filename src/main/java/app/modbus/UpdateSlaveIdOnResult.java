package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * After a real change, sets the radix of both the read and the write table; silent events are only passed
 * on.
 */
final class UpdateSlaveIdOnResult implements ChangeListener {
	
	private ReadWriteHoldingPanel form;
	
	UpdateSlaveIdOnResult(ReadWriteHoldingPanel form) {
		this.form = form;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent()) {
			int slaveId = form.radixOption.getRadix();
			form.readModel.setBase(slaveId);
			form.writeModel.setBase(slaveId);
		}
		form.changeSupport.dispatchChange(event);
	}
}
