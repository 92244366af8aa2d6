/*
 * On each action event, reloads the polling panel's fields from its stored settings through
 * loadFromSettings.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener4 implements ActionListener {
	private PollingPanel panel;

	ReloadListener4(PollingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.loadFromSettings();
	}
}
