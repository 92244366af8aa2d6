/*
 * Keeps the tracing setting in step with the selected state of the toggle that fires this action.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Copies the toggle's selected state into the tracing setting.
 */
final class TraceAction extends AbstractAction {
	private MainFrame app;

	TraceAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Only a button source works; any other source throws ClassCastException before the
		// setting changes.
		AbstractButton button = (AbstractButton) e.getSource();
		app.traceEvents.set(button.isSelected());
	}
}
