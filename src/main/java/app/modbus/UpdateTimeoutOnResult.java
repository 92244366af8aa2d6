package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * A real change copies the timeout into the device settings; the event is passed on either way.
 */
final class UpdateTimeoutOnResult implements ChangeListener {
	
	private RegistrationForm form;
	
	UpdateTimeoutOnResult(RegistrationForm form) {
		this.form = form;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent())
			form.deviceSettings.setTimeout(((Integer) form.timeoutField.get()).intValue());
		form.changeSupport.dispatchChange(event);
	}
}
