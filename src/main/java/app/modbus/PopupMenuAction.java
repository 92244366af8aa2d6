/*
 * Keyboard action that opens the register table's popup menu level with the selected row, or with
 * the first row when nothing is selected.
 */
package app.modbus;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

final class PopupMenuAction extends AbstractAction {
	private RegisterPanel panel;
	private JPopupMenu menu;
	
	PopupMenuAction(RegisterPanel panel, JPopupMenu menu) {
		super();
		this.panel = panel;
		this.menu = menu;
	}
	
	public final void actionPerformed(ActionEvent e) {
		int row = panel.table.getSelectedRow();
		if (row < 0)
			row = 0;
		Point location = panel.table.getLocation();
		// The offset is row index times row height, so row 3 with 16-pixel rows opens 48 pixels
		// below the table's location.
		menu.show(panel.table, location.x,
			location.y + row * panel.table.getRowHeight());
	}
}
