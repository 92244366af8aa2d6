package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Clears the message and recomputes Apply and Reset after an edit on the polling page.
 */
final class PollingEditListener implements ChangeListener {
	private PollingPanel panel;

	PollingEditListener(PollingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		panel.masterList.clear();
		panel.setButtonsEnabled(panel.isValid());
	}
}
