/*
 * Moves to the row after the current table selection via the panel's moveTo; does nothing when no
 * row is selected.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MoveSelectionAction extends AbstractAction {
	private CommandPanel panel;

	MoveSelectionAction(CommandPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		int row = panel.table.getSelectedRow();
		if (row >= 0)
			panel.moveTo(row + 1);
	}
}
