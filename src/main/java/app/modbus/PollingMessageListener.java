package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Passes a change of the polling page's message panel on to the page's listeners.
 */
final class PollingMessageListener implements ChangeListener {
	private PollingPanel panel;

	PollingMessageListener(PollingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		panel.fireChanged();
	}
}
