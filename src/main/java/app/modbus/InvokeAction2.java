/*
 * Action that calls show() on the main frame's runner, without naming a page as the page actions
 * do.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class InvokeAction2 extends AbstractAction {
	private MainFrame app;

	InvokeAction2(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		app.runner.show();
	}
}
