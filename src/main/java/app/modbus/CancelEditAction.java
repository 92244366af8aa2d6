package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelEditAction extends AbstractAction {
	private TableEditorPanel panel;

	CancelEditAction(TableEditorPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Restore the selection saved when editing began.
		if (panel.editing) {
			panel.setEditing(false);
			panel.table.getSelectionModel().setSelectionInterval(panel.selectionStart, panel.selectionEnd);
		}
		// Unsaved changes are dropped and pending messages cleared even when not editing.
		panel.modified = false;
		panel.messages.clear();
		panel.updateActions();
	}
}
