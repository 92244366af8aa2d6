/*
 * Asks for confirmation before deleting every register: it clears the status bar, then shows a
 * warning that offers a Delete action and the status bar's own cancel action.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

final class DeleteAllAction extends AbstractAction {
	final MainFrame app;

	DeleteAllAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SendAction action;
		action = new SendAction(this, "Delete");
		// Alt+D triggers the Delete choice.
		action.putValue(MNEMONIC_KEY, KeyEvent.VK_D);
		app.statusBar.clear();
		app.statusBar.showWarning("Delete ALL registers?",
			action, app.statusBar.getCancelAction());
	}
}
