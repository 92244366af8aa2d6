package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Copies the stored pass delay into its field.
 */
final class PassDelayListener implements ChangeListener {
	private PollingPanel panel;

	PassDelayListener(PollingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		panel.delayField.setValue(panel.delaySetting.get());
	}
}
