package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.licence.RegistrationManager;

final class SendAction3 extends AbstractAction {
	final MainFrame app;

	SendAction3(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Starts the upgrade with the version and the product name, and passes RunningSetter as the
		// callback.
		RegistrationManager.startUpgrade(
			31, app.appInfo.getVersion(),
			app.appInfo.getName(),
			new RunningSetter(this));
	}
}
