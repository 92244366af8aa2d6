/*
 * Hands the main frame to MainFrame.importRegisters when fired; the action event itself is not
 * used.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ImportRegistersAction extends AbstractAction {
	private MainFrame app;

	ImportRegistersAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainFrame.importRegisters(app);
	}
}
