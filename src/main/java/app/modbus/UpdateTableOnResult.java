package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Unit;

/**
 * After a real change, copies the unit to both settings objects and makes the form editable;
 * events are passed on either way.
 */
final class UpdateTableOnResult implements ChangeListener {
	
	private RegistrationForm form;
	
	UpdateTableOnResult(RegistrationForm form) {
		this.form = form;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent()) {
			Unit unit = (Unit) form.unitProperty.get();
			form.deviceSettings.setUnit(unit);
			form.transportSettings.setUnit(unit);
			form.setEditable(true);
		}
		form.changeSupport.dispatchChange(event);
	}
}
