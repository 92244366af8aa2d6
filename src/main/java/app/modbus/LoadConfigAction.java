/*
 * A labelled action that opens the register importer's load dialog; the action event is not used.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LoadConfigAction extends AbstractAction {
	private MainFrame app;

	LoadConfigAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		app.registerImporter.showLoadDialog();
	}
}
