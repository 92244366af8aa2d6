package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import modbus.BigValueFlags;

/**
 * A real change copies the session's data-format flags into both settings objects; silent events
 * are only passed on to listeners.
 */
final class UpdateDeviceOnResult implements ChangeListener {
	
	private DeviceSettings session;
	private RegistrationForm form;
	
	UpdateDeviceOnResult(RegistrationForm form, DeviceSettings session) {
		this.form = form;
		this.session = session;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent()) {
			BigValueFlags flags = session.getDataFormat().getFlags();
			form.deviceSettings.setFlags(flags);
			form.transportSettings.setFlags(flags);
		}
		form.changeSupport.dispatchChange(event);
	}
}
