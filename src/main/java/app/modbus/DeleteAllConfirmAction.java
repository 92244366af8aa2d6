package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Confirm button of the "Delete ALL registers?" warning: removes every register definition.
 */
final class DeleteAllConfirmAction extends AbstractAction {
	private DeleteAllAction owner;

	DeleteAllConfirmAction(DeleteAllAction owner, String title) {
		super(title);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		// Replaces the warning with a plain message before the result is reported.
		owner.app.statusBar.showPlain("1");
		owner.app.registers.clear();
		owner.app.statusBar.showInfo("All registers deleted");
	}
}
