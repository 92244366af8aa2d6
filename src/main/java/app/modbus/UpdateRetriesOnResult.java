package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * A real change copies the retries into the transport settings; the event is passed on either way.
 */
final class UpdateRetriesOnResult implements ChangeListener {
	
	private RegistrationForm form;
	
	UpdateRetriesOnResult(RegistrationForm form) {
		this.form = form;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent())
			form.transportSettings.setRetries(((Integer) form.retriesField.get()).intValue());
		form.changeSupport.dispatchChange(event);
	}
}
