/*
 * A labelled action that asks the main frame to save the trace; the event is ignored.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveTraceAction extends AbstractAction {
	private MainFrame app;

	SaveTraceAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		app.saveTrace();
	}
}
