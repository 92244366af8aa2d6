package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Copies the toggle's selected state into the log reads setting.
 */
final class LogReadsAction extends AbstractAction {
	private MainFrame app;

	LogReadsAction(MainFrame app, String text) {
		super(text);
		this.app = app;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The event source must be an AbstractButton, otherwise ClassCastException is thrown.
		AbstractButton button = (AbstractButton) e.getSource();
		app.readLogEvents.set(button.isSelected());
	}
}
