package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Unit;

/**
 * After a real change, gives both tables the new data type and makes the form editable;
 * events are passed on either way.
 */
final class UpdateTableOnResult implements ChangeListener {
	
	private ReadWriteHoldingPanel form;
	
	UpdateTableOnResult(ReadWriteHoldingPanel form) {
		this.form = form;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent()) {
			Unit unit = (Unit) form.dataTypeSelector.getValue();
			form.readModel.setFormat(unit);
			form.writeModel.setFormat(unit);
			form.setEditable(true);
		}
		form.changeSupport.dispatchChange(event);
	}
}
