/*
 * Handles a toggle button: when it is switched on it validates the registers and turns the button
 * back off if they fail, and when it is switched off it stops the connection handler.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

final class ToggleAction extends AbstractAction {
	private MainFrame app;

	ToggleAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AbstractButton button =
			(AbstractButton) e.getSource();
		// By the time the action fires, isSelected already shows the button's new state.
		if (button.isSelected()) {
			if (!app.validateRegisters()) {
				button.setSelected(false);
				return;
			}
		} else {
			app.connectionHandler.stop();
		}
	}
}
