/*
 * Base table model for register tables: an address column followed by either one value column or
 * an expected and an actual column. Subclasses supply the cell data, the parsing and the validity
 * checks.
 */
package app.modbus;

import app.ui.UiSupport;
import javax.swing.table.AbstractTableModel;
import uk.co.norrotec.util.CsvSyntaxException;

public abstract class RegisterTableModel extends AbstractTableModel {
    public RegisterTableModel(boolean hasExpected, boolean editable) {
        this.hasExpected = hasExpected;
        this.editable = editable;
        // editing starts true, so the expected column stays editable until setEditing(false) is
        // called.
        this.editing = true;
    }

    @Override
    public int getColumnCount() {
        return hasExpected ? 3 : 2;
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return "Address";
            case 1:
                return hasExpected ? "Expected" : "Value";
            case 2:
                return "Actual";
            default:
                return "";
        }
    }

    public int getColumnWidth(int col) {
        if (col == 0) {
            return UiSupport.measureString(getColumnName(col));
        } else if (hasExpected) {
            // Both value columns get the width of the wider header, so Expected and Actual have
            // equal widths.
            return Math.max(
                UiSupport.measureString(getColumnName(1)), 
                UiSupport.measureString(getColumnName(2)));
        } else {
            return UiSupport.measureString(getColumnName(col));
        }
    }
    
    @Override
    public Class getColumnClass(int cols) {
        return String.class;
    }
    
    @Override
    public boolean isCellEditable(int row, int col) {
        // Only column 1 can be edited. It is always editable when editable is true, and otherwise
        // only while expected values are shown and editing is on.
        return ((col == 1) && ((hasExpected && editing) || editable));
    }

    public abstract String parseValue(String s, int row, int col) throws CsvSyntaxException;
    
    public abstract boolean isValid(int row, int col);
    
    public final void setEditing(boolean editing) { 
        this.editing = editing; 
    }
    
    protected final boolean hasExpected;
    private boolean editable;
    private boolean editing;
}
