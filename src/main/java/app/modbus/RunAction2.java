/*
 * Commits any register edit in progress and, only if that succeeds, resets the connection handler.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RunAction2 extends AbstractAction {
	private MainFrame app;

	RunAction2(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if(!app.registerView.stopEditing())
			return;
		app.connectionHandler.reset();
	}
}
