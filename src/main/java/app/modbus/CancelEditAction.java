/*
 * Cancels an edit on the command panel, first restoring the selection saved when a move began,
 * then clearing the busy flag and messages and refreshing buttons.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelEditAction extends AbstractAction {
	private CommandPanel panel;

	CancelEditAction(CommandPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (panel.moving) {
			panel.moving = false;
			panel.table.getSelectionModel().setSelectionInterval(panel.moveStart, panel.moveEnd);
		}
		panel.busy = false;
		panel.messagePanel.clear();
		panel.updateButtons();
	}
}
