/*
 * Action that asks the main frame's page runner to show the page keyed "command.table".
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowTableAction extends AbstractAction {
	private MainFrame app;

	ShowTableAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		app.runner.showPage("command.table");
	}
}
