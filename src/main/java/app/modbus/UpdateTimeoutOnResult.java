package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * A real change moves the read table to the read address; the event is passed on either way.
 */
final class UpdateTimeoutOnResult implements ChangeListener {
	
	private ReadWriteHoldingPanel form;
	
	UpdateTimeoutOnResult(ReadWriteHoldingPanel form) {
		this.form = form;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent())
			form.readModel.setStartAddress(((Integer) form.readAddressField.getValue()).intValue());
		form.changeSupport.dispatchChange(event);
	}
}
