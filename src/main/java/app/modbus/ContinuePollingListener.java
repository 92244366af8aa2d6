package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Copies the stored continue-polling setting into its control.
 */
final class ContinuePollingListener implements ChangeListener {
	private PollingPanel panel;

	ContinuePollingListener(PollingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		panel.errorHandlingOption.setValue(panel.errorHandlingSetting.get());
	}
}
