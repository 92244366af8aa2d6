/*
 * Asks for confirmation before deleting the selected registers: it clears the status bar, then
 * shows a warning that offers an ApplyAction3 labelled Delete and the status bar's cancel action.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

final class DeleteSelectedAction extends AbstractAction {
	final MainFrame app;

	DeleteSelectedAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ApplyAction3 action;

		action = new ApplyAction3(this, "Delete");
		// Alt+D triggers the Delete choice.
		action.putValue(MNEMONIC_KEY, KeyEvent.VK_D);
		app.statusBar.clear();
		app.statusBar.showWarning(
			"Delete selected registers?",
			action, app.statusBar.getCancelAction());
	}
}
