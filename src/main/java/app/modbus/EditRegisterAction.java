/*
 * Action that asks the main frame's page runner to show the page keyed "register.edit".
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditRegisterAction extends AbstractAction {
	private MainFrame app;

	EditRegisterAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		app.runner.showPage("register.edit");
	}
}
