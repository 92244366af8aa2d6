package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * A real change copies the delay into the transport settings; the event is passed on either way.
 */
final class UpdateDelayOnResult implements ChangeListener {
	
	private RegistrationForm form;
	
	UpdateDelayOnResult(RegistrationForm form) {
		this.form = form;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent())
			form.transportSettings.setDelay(((Integer) form.delayField.get()).intValue());
		form.changeSupport.dispatchChange(event);
	}
}
