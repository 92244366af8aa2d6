/*
 * Table model with three columns, ID, Name and Value, over an ObjectTablePanel's object store, one
 * row per entry in its id list. IDs are shown in hex and are never editable. Name and Value can be
 * edited only while the panel is both enabled and editable. Edits that change the text are written
 * to the store and announced through the panel's listeners.
 */
package app.modbus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import app.events.ChangeEvent;
import uk.co.norrotec.util.CsvSyntaxException;

/**
 * Specifies the data for the object table.
 */
final class RegisterTableModel5 extends AbstractTableModel {
	private ObjectTablePanel context;
	
	RegisterTableModel5(ObjectTablePanel context) {
		super();
		this.context = context;
	}

	public final int getColumnCount() {
		return 3;
	}

	public final int getRowCount() {
		return context.objects.getIds().size();
	}

	public final Object getValueAt(int row, int col) {
		ArrayList ids = context.objects.getIds();
		int id = ((Integer)ids.get(row)).intValue();
		switch (col) {
		case 0:
			return ObjectTablePanel.formatHex(id);

		case 1:
			return context.objects.getDefault(id);

		case 2:
			return context.objects.getValue(id);

		default:
			throw new AssertionError("Unreachable");
		}
	}

	public final void setValueAt(Object value, int row, int col) {
		try {
			// setValueAt cannot declare CsvSyntaxException, so the exception is wrapped unchecked;
			// callers that want the message can call setCell directly.
			setCell((String)value, row, col);
		} catch (CsvSyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	final void setCell(String text, int row, int col)
	throws CsvSyntaxException {
		ArrayList ids = context.objects.getIds();
		// Rows past the end of the id list are ignored.
		if (row >= ids.size())
			return;
		int id = ((Integer)ids.get(row)).intValue();
		switch (col) {
		case 1:
			// Unchanged text fires no change event.
			if (!text.equals(context.objects.getDefault(id))) {
				context.objects.setDefault(id, text);
				context.listeners.dispatchChange(new ChangeEvent(this));
			}
			break;

		case 2:
			if (!text.equals(context.objects.getValue(id))) {
				try {
					// The limit counts UTF-8 bytes, not characters: 100 three-byte characters make
					// 300 bytes and are rejected.
					if (text.getBytes("UTF-8").length > 255)
						throw new CsvSyntaxException("Value too long: "
								+ "must be < 256 characters");
				} catch (UnsupportedEncodingException e) {
					// Every Java platform must support UTF-8, so this cannot happen.
					throw new AssertionError("Unreachable");
				}
				context.objects.setValue(id, text);
				context.listeners.dispatchChange(new ChangeEvent(this));
			}
			break;

		default:
			// Do nothing;
		}
	}

	public final String getColumnName(int column) {
		switch (column) {
		case 0:
			return "ID";

		case 1:
			return "Name";

		case 2:
			return "Value";

		default:
			return "";
		}
	}

	public final Class getColumnClass(int columnIndex) {
		return String.class;
	}

	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return context.enabled
			&& context.editable
			&& columnIndex != 0;
	}
}
