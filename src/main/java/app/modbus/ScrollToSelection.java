/*
 * Moves the table selection to the row of the shared selected register and scrolls that row into
 * view, or clears the selection when none. Comparing with the current row first stops a
 * table-originated change from echoing back.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ScrollToSelection implements ChangeListener {
	private RegisterPanel panel;
	private RegisterList registers;
	
	ScrollToSelection(RegisterPanel panel, RegisterList registers) {
		this.panel = panel;
		this.registers = registers;
	}
	
	public final void onChange(ChangeEvent e) {
		Register selection = (Register)panel.selection.get();
		int row = selection == null ? -1 : registers.indexOf(selection);
		if (row != panel.table.getSelectedRow()) {
			if (row < 0) {
				panel.table.getSelectionModel().clearSelection(); 
				return;
			}
			panel.table.getSelectionModel().setSelectionInterval(row, row);
			panel.table.scrollRectToVisible(
				panel.table.getCellRect(row, 0, true));
		}
	}
}
