package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * A real change moves the write table to the write address; the event is passed on either way.
 */
final class UpdateDelayOnResult implements ChangeListener {
	
	private ReadWriteHoldingPanel form;
	
	UpdateDelayOnResult(ReadWriteHoldingPanel form) {
		this.form = form;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent())
			form.writeModel.setStartAddress(((Integer) form.writeAddressField.getValue()).intValue());
		form.changeSupport.dispatchChange(event);
	}
}
