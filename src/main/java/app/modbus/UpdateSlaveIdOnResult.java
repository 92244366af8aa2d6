package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * After a real change, copies the slave ID to both settings objects; silent events are only passed
 * on.
 */
final class UpdateSlaveIdOnResult implements ChangeListener {
	
	private RegistrationForm form;
	
	UpdateSlaveIdOnResult(RegistrationForm form) {
		this.form = form;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent()) {
			int slaveId = (Integer) form.slaveIdField.get();
			form.deviceSettings.setSlaveId(slaveId);
			form.transportSettings.setSlaveId(slaveId);
		}
		form.changeSupport.dispatchChange(event);
	}
}
