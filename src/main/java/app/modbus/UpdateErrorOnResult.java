package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * A real change copies the error code into the device settings; the event is passed on either way.
 */
final class UpdateErrorOnResult implements ChangeListener {
	
	private RegistrationForm form;
	
	UpdateErrorOnResult(RegistrationForm form) {
		this.form = form;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent())
			form.deviceSettings.setErrorCode(((Integer) form.errorField.get()).intValue());
		form.changeSupport.dispatchChange(event);
	}
}
