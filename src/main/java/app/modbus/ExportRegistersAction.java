/*
 * Hands the main frame to MainFrame.exportRegisters when fired; the action event itself is not
 * used.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExportRegistersAction extends AbstractAction {
	private MainFrame app;

	ExportRegistersAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainFrame.exportRegisters(app);
	}
}
