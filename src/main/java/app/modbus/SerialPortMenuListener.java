/*
 * Refills the serial port list each time the port menu is about to open, so it lists the ports
 * present at that moment; when serial support is unavailable the list is set to null.
 */
package app.modbus;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import uk.co.norrotec.io.SerialConnection;

final class SerialPortMenuListener implements PopupMenuListener {
	private SerialSettingsPanel serialPanel;

	SerialPortMenuListener(SerialSettingsPanel serialPanel) {
		this.serialPanel = serialPanel;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		serialPanel.portField.setItems(!SerialConnection.isAvailable() ? null
				: SerialConnection.getPortNames());
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}
}
