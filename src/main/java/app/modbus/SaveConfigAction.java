/*
 * A labelled action that opens the register importer's save dialog; the action event is not used.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveConfigAction extends AbstractAction {
	private MainFrame app;

	SaveConfigAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		app.registerImporter.showSaveDialog();
	}
}
