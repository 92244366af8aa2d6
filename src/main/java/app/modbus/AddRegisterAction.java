/*
 * Menu or button action that asks the main frame's page runner to show the page keyed
 * "register.add".
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AddRegisterAction extends AbstractAction {
	private MainFrame app;

	AddRegisterAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		app.runner.showPage("register.add");
	}
}
