package app.licence;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes the window close button through the same path as the Cancel button.
 */
final class WindowCloseHandler extends WindowAdapter {
	private RegistrationDialog owner;
	
	WindowCloseHandler(RegistrationDialog owner) {
		this.owner = owner;
	}

	/**
	 * the user is closing the window; perform the cancel action
	 */
	@Override
	public final void windowClosing(WindowEvent e) {
		// The cancel action must accept a null event, since no ActionEvent exists here.
		owner.cancelAction.actionPerformed(null);
	}
}
