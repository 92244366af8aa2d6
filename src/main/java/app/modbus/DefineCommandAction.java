/*
 * Action that asks the main frame's page runner to show the page keyed "command.define".
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DefineCommandAction extends AbstractAction {
	private MainFrame app;

	DefineCommandAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		app.runner.showPage("command.define");
	}
}
