/*
 * Exposes a register list as a Swing table model whose columns come from the register panel's
 * ColumnDescriptor list. Each descriptor's type code, not its position, chooses which register
 * property a cell shows or sets. The constructor registers a ListTableAdapter on the list so list
 * changes reach the table. Row access asserts the event dispatch thread. Edits report either a
 * status message or the thrown exception through the panel's status.
 */
package app.modbus;

import app.events.EventThreads;
import javax.swing.table.AbstractTableModel;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

final class ResultTableModel extends AbstractTableModel {

    private RegisterList check;
    private RegisterPanel registration;

    public ResultTableModel(RegisterPanel registration,
            RegisterList check) {
        this.registration = registration;
        this.check = check;
        // The adapter is attached here, so the list notifies this model as soon as it is built.
        check.addListDataListener(new ListTableAdapter(this, registration));
    }

    @Override
    public final int getColumnCount() {
        return registration.columns.size();
    }

    private ColumnDescriptor columnAt(int column) {
        // The panel's columns list must hold only ColumnDescriptor objects, or this cast fails.
        ColumnDescriptor descriptor = (ColumnDescriptor) registration.columns.get(column);
        return descriptor;
    }

    @Override
    public final String getColumnName(int column) {
        ColumnDescriptor d = columnAt(column);
        return d.header;
    }

    @Override
    public final Class getColumnClass(int column) {
        ColumnDescriptor d = columnAt(column);
        return d.columnClass;
    }

    @Override
    public final int getRowCount() {
        // Row count and cell reads must happen on the event dispatch thread, where the list is
        // changed.
        EventThreads.assertEventDispatchThread();
        return check.size();
    }

    @Override
    public final Object getValueAt(int row, int column) {
        EventThreads.assertEventDispatchThread();
        ColumnDescriptor colDesc = columnAt(column);
        Register rowData = check.registerAt(row);
        assert rowData != null : "row " + row;

        // The type codes are 0 address, 1 name, 2 value, 3 unit, 4 data type name, 5 radix, 6
        // offset, 7 scale and 8 writable flag.
        switch (colDesc.type) {
            case 0:
                return Integer.toString(rowData.getAddress());

            case 1:
                return rowData.getName();

            case 2: {
                int radix = rowData.getRadix();
                Value v = rowData.get();
                // Radix 10 and 0 both apply offset and scale; the last argument is true only for
                // 10. Any other radix, for example 16, prints the raw value through
                // formatRadix(16).
                if (radix == 10 || radix == 0) {
                    return v.formatRange(rowData.getOffset(),
                            rowData.getScale(), radix == 10);
                } else {
                    return v.formatRadix(radix);
                }
            }

            case 3:
                return rowData.getUnit();

            case 4: {
                Unit unit = rowData.getType();
                // dataTypes and typeNames are parallel arrays: a match at index j returns
                // typeNames[j], and an unknown unit shows an empty string.
                for (int j = 0; j < registration.dataTypes.length; j++) {
                    if (registration.dataTypes[j].equals(unit)) {
                        return registration.typeNames[j];
                    }
                }

                return "";
            }

            case 5:
                return RadixOption.formatRadix(rowData.getRadix());

            case 6:
                return Double.toString(rowData.getOffset());

            case 7:
                return Double.toString(rowData.getScale());

            case 8:
                return rowData.isWritable();
        }

        // A type code with no case above shows as an empty string.
        return "";
    }

    @Override
    public final void setValueAt(Object value, int row, int column) {
        EventThreads.assertEventDispatchThread();
        ColumnDescriptor colDesc = columnAt(column);
        Register rowData = check.registerAt(row);
        assert rowData != null : "row " + row;

        // Any exception from a cast or parse, for example text "abc" in the offset column causing
        // NumberFormatException, is shown in the status and leaves the register unchanged.
        try {
            switch (colDesc.type) {
                case 1:
                    rowData.setName((String) value);
                    break;

                case 2:
                    rowData.setStringValue((String) value);
                    break;

                case 3:
                    rowData.setUnit((String) value);
                    break;

                case 4:
                    // Looks up the chosen name in typeNames and sets the dataTypes entry at the
                    // same index. Both paths return, so the common status call below is not
                    // reached, and an unmatched name leaves the type as it was.
                    String name = (String) value;
                    for (int j = 0; j < registration.typeNames.length; j++) {
                        if (registration.typeNames[j].equals(name)) {
                            rowData.setType(registration.dataTypes[j]);
                            registration.status.showPlain("R4");
                            return;
                        }
                    }

                    registration.status.showPlain("R4");
                    return;

                case 5:
                    rowData.setRadix(RadixOption.parseRadix((String) value));
                    break;

                case 6:
                    // The text is trimmed and then parsed as a double; offset and scale are only
                    // editable for radix 10 or 0.
                    rowData.setOffset(Double.parseDouble(
                            ((String) value).trim()));
                    break;

                case 7:
                    rowData.setScale(Double.parseDouble(
                            ((String) value).trim()));
                    break;

                case 8:
                    rowData.setWritable(((Boolean) value).booleanValue());
                    break;

            }

            // Reached after every case that does not return, including type 0, which has no set
            // case.
            registration.status.showPlain("R4");
        } catch (Exception _ex) {
            registration.status.showException(_ex);
        }
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        // These tests compare the column position, while the last branch and the getters look the
        // column up through its descriptor.
        if (column == 5) {
            Register rowData = check.registerAt(row);
            assert rowData != null : "row " + row;

            Unit unit = rowData.getType();
            // The radix can't be edited for float types or int1 types.
            if (unit.isFloat() || unit == Unit.int1) {
                return false;
            } else {
                return true;
            }
        }

        if (column == 6 || column == 7) {
            Register rowData = check.registerAt(row);
            int radix = rowData.getRadix();
            // Offset and scale are editable under the same radix 10 or 0 rule that getValueAt uses
            // to apply them.
            if (radix == 10 || radix == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            ColumnDescriptor colDesc = columnAt(column);
            // Every other column uses its descriptor's editable flag.
            return colDesc.editable;
        }
    }
}
