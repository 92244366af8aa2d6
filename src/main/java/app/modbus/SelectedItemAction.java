/*
 * Finishes any register cell edit, stopping if that fails, then asks the connection handler to
 * read the selected register's address.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectedItemAction extends AbstractAction {
	private MainFrame app;

	SelectedItemAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if(!app.registerView.stopEditing())
			return;
		Register selected = (Register) app.registers.getSelection().get();
		// With nothing selected, the action does nothing.
		if(selected != null)
			app.connectionHandler.readRegister(selected.getAddress());
	}
}
