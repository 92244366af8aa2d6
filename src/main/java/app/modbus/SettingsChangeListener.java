/*
 * When connection flags change, enables the polling panel's grouping, error-handling and delay
 * controls exactly when flags.busy is true. Its buttons are enabled only if busy and the panel is
 * also valid.
 */
package app.modbus;

final class SettingsChangeListener implements CommandListener {
	private PollingPanel panel;

	SettingsChangeListener(PollingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void flagsChanged(ConnectionFlags flags) {
		boolean connected = flags.busy;

		panel.groupingOption.setEnabled(connected);
		panel.errorHandlingOption.setEnabled(connected);
		panel.delayField.setEnabled(connected);
		panel.setButtonsEnabled(connected && panel.isValid());
	}
}
