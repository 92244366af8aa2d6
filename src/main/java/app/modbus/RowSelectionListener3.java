/*
 * Copies the register at the table's first selected row into the shared selection property, or
 * null when none is selected, skipping adjusting events.
 */
package app.modbus;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RowSelectionListener3 implements ListSelectionListener {
	private RegisterPanel panel;
	private RegisterList registers;
	
	RowSelectionListener3(RegisterPanel panel, RegisterList registers) {
		this.panel = panel;
		this.registers = registers;
	}
	
	public final void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		int row = panel.table.getSelectedRow();
		Register selected = row < 0 ? null : registers.registerAt(row);
		panel.selection.set(selected);
	}
}
