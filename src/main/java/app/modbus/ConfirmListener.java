package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener implements ActionListener {
	private PollingPanel panel;

	ConfirmListener(PollingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// When a field is invalid, the click does nothing.
		if (panel.fieldsValid())
			panel.applySettings();
	}
}
