package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import modbus.BigValueFlags;

/**
 * A real change copies the device's big-value flags into both tables; silent events
 * are only passed on to listeners.
 */
final class UpdateDeviceOnResult implements ChangeListener {
	
	private DeviceSettings session;
	private ReadWriteHoldingPanel form;
	
	UpdateDeviceOnResult(ReadWriteHoldingPanel form, DeviceSettings session) {
		this.form = form;
		this.session = session;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent()) {
			BigValueFlags flags = session.getBigValues().getOptions();
			form.readModel.setDataType(flags);
			form.writeModel.setDataType(flags);
		}
		form.changeSupport.dispatchChange(event);
	}
}
