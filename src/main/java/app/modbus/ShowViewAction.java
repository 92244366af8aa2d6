/*
 * Action that brings up the main frame's trace window by calling show(), and does nothing else.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowViewAction extends AbstractAction {
	private MainFrame app;

	ShowViewAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		app.traceWindow.show();
	}
}
