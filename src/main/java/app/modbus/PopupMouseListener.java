/*
 * Opens the register table's popup menu on the platform's popup gesture. It first commits any open
 * cell edit, then selects the clicked cell unless its row is already selected.
 */
package app.modbus;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class PopupMouseListener extends MouseAdapter {
	private RegisterPanel panel;
	private JPopupMenu menu;
	
	PopupMouseListener(RegisterPanel panel, JPopupMenu menu) {
		super();
		this.panel = panel;
		this.menu = menu;
	}

	/**
	 * Both press and release are checked because platforms differ in which of them reports the
	 * popup trigger.
	 */
	public final void mousePressed(MouseEvent e) {
		showPopup(e);
	}
	
	public final void mouseReleased(MouseEvent e) {
		showPopup(e);
	}
	
	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		// No menu appears if the pending edit cannot be committed.
		if (!panel.stopEditing())
			return;
		Point p = e.getPoint();
		int row = panel.table.rowAtPoint(p);
		int col = panel.table.columnAtPoint(p);
		if (row >= 0 && col >= 0) {
			panel.table.convertColumnIndexToModel(col);
			// A click inside an existing multi-row selection keeps that selection intact.
			if (!panel.table.isRowSelected(row)) {
				panel.table.clearSelection();
				panel.table.addRowSelectionInterval(row, row);
				panel.table.addColumnSelectionInterval(col, col);
			}
		}
		menu.show(panel.table, p.x, p.y);
	}
}
