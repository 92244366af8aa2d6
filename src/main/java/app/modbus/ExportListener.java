/*
 * Change listener that copies the holder's current options into the register model's byte layout
 * each time it is notified; the event itself is ignored.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ExportListener implements ChangeListener {
	private MainFrame model;
	private OptionsHolder holder;

	ExportListener(MainFrame model,
		OptionsHolder scratchpad) {
		this.model = model;
		this.holder = scratchpad;
	}

	@Override
	public final void onChange(ChangeEvent dummy) {
		model.registers.setByteLayout(holder.getOptions());
	}
}
