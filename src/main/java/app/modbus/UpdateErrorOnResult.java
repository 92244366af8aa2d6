package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * A real change resizes the read table to the read count; the event is passed on either way.
 */
final class UpdateErrorOnResult implements ChangeListener {
	
	private ReadWriteHoldingPanel form;
	
	UpdateErrorOnResult(ReadWriteHoldingPanel form) {
		this.form = form;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent())
			form.readModel.resize(((Integer) form.readCountField.getValue()).intValue());
		form.changeSupport.dispatchChange(event);
	}
}
