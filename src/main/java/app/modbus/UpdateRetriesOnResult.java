package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * A real change resizes the write table to the write count; the event is passed on either way.
 */
final class UpdateRetriesOnResult implements ChangeListener {
	
	private ReadWriteHoldingPanel form;
	
	UpdateRetriesOnResult(ReadWriteHoldingPanel form) {
		this.form = form;
	}
	
	@Override
	public final void onChange(final ChangeEvent event) {
		if (! event.isSilent())
			form.writeModel.resize(((Integer) form.writeCountField.getValue()).intValue());
		form.changeSupport.dispatchChange(event);
	}
}
