/*
 * Shows the panel's diagnostic rows as a five-column table of ID, name, expected value, actual
 * value and error kind. Edits to columns 1 and 2 are written back to the panel's map. Each
 * accepted edit updates the map, rebuilds the rows, fires a full table refresh and sends a change
 * event to the panel's listeners, so row indexes can shift after any edit. Rows of kind EXTRA
 * cannot be edited.
 */
package app.modbus;

import java.io.UnsupportedEncodingException;

import javax.swing.table.AbstractTableModel;

import app.events.ChangeEvent;
import uk.co.norrotec.util.CsvSyntaxException;

/**
 * Table model listing expected and actual values and their differences
 */
final class RegisterTableModel4 extends AbstractTableModel {

    private RegisterMapPanel registry;

    RegisterTableModel4(RegisterMapPanel registry) {
        this.registry = registry;
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    @Override
    public int getRowCount() {
        // The row count comes from the panel's list, so it changes whenever the panel rebuilds
        // that list.
        return registry.rows.size();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // setValueAt cannot throw a checked exception, so a syntax error from applyEdit is
        // rethrown here as an unchecked one.
        try {
            applyEdit((String) aValue, rowIndex, columnIndex);
        } catch (CsvSyntaxException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Only columns 1 and 2 change anything; other columns are ignored. A value equal to the stored
     * one returns at once, so no rebuild or event follows.
     */
    final void applyEdit(String aValue, int rowIndex, int columnIndex) throws CsvSyntaxException {
        Diagnostic row = (Diagnostic) registry.rows.get(rowIndex);
        switch (columnIndex) {
            case 1:
                // Column 1 edits the map's default for the row's ID.
                if (aValue.equals(registry.map.getDefault(row.id))) {
                    break;
                }
                registry.map.setDefault(row.id, aValue);
                // The rows are rebuilt before the table refresh so the refresh reads the new rows.
                registry.rebuildRows();
                registry.model.fireTableDataChanged();
                registry.listeners.dispatchChange(new ChangeEvent(this));
                break;
            case 2:
                if (aValue.equals(registry.map.getValue(row.id))) {
                    break;
                }
                try {
                    // The limit is on UTF-8 bytes, not characters. 255 bytes pass and 256 fail, so
                    // 128 two-byte characters (256 bytes) are rejected.
                    byte[] buf = aValue.getBytes("UTF-8");
                    if (buf.length > 255) {
                        throw new CsvSyntaxException("Value too long: must be < 256 characters");
                    }
                } catch (UnsupportedEncodingException ex) {
                    // Java always supports UTF-8, so this catch cannot run.
                    throw new AssertionError("Unreachable");
                }
                // Column 2 edits the map's value for the row's ID, and only after the length check
                // has passed.
                registry.map.setValue(row.id, aValue);
                registry.rebuildRows();
                registry.model.fireTableDataChanged();
                registry.listeners.dispatchChange(new ChangeEvent(this));
                break;
        }
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "ID";
            case 1:
                return "Name";
            case 2:
                return "Expected Value";
            case 3:
                return "Actual Value";
            case 4:
                return "Error";
            default:
                return "";
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Diagnostic row = (Diagnostic) registry.rows.get(rowIndex);
        // EXTRA rows are read-only in every column.
        if (row.kind == DiffType.EXTRA) {
            return false;
        }
        return (columnIndex == 1
                || columnIndex == 2);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Diagnostic row = (Diagnostic) registry.rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                // The panel formats the ID column as hex.
                return RegisterMapPanel.formatHex(row.id);
            case 1:
                return row.text;
            case 2:
                return row.name;
            case 3:
                return row.value;
            case 4:
                // The error column names the kind of difference, and NONE shows as empty.
                switch (row.kind) {
                    case NONE:
                        return "";
                    case MISSING:
                        return "Missing";
                    case EXTRA:
                        return "Extra";
                    case WRONG:
                        return "Wrong";
                    default:
                        return "";
                }
        }
        return "";
    }
}
