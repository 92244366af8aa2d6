/*
 * Quits the application: it stops the connection handler first, then ends the JVM with exit status
 * 0.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExitAction extends AbstractAction {
	private MainFrame app;

	ExitAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		app.connectionHandler.stop();
		System.exit(0);
	}
}
