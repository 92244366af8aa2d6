/*
 * Turns the table's row selection into an object id stored on the owning panel, and notifies the
 * panel's listeners only when that id changes.
 */
package app.modbus;

import java.util.ArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.events.ChangeEvent;

final class RowSelectionListener2 implements ListSelectionListener {
	private ObjectTablePanel owner;

	RowSelectionListener2(ObjectTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void valueChanged(ListSelectionEvent event) {
		// Events that arrive while the selection is still adjusting are skipped, so only the
		// settled selection is handled.
		if(event.getValueIsAdjusting())
			return;
		int row;
		int id;
		row = owner.table.getSelectedRow();
		ArrayList ids = owner.objects.getIds();

		// No selection (row -1) maps to id -1; otherwise the row indexes the id list, so row 2
		// gives ids.get(2).
		id =
			(row < 0)
			? -1
			: ((Integer) ids.get(row)).intValue();
		// Comparing with the stored id suppresses repeat notifications when the selection stays on
		// the same object.
		if(id != owner.selectedValue) {
			owner.selectedValue = id;
			owner.listeners.dispatchChange(new ChangeEvent(this));
		}
	}
}
