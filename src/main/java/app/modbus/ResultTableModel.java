package app.modbus;

import app.events.EventThreads;
import javax.swing.table.AbstractTableModel;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

/**
 * Table model over the rows in the deferred check. Columns come from registration, and a
 * descriptor's type selects its content.
 */
final class ResultTableModel extends AbstractTableModel {

    private DeferredCheck check;
    private DeferredRegistration registration;

    public ResultTableModel(DeferredRegistration registration,
            DeferredCheck check) {
        this.registration = registration;
        this.check = check;
        check.addListener(new ListTableAdapter(this, registration));
    }

    @Override
    public final int getColumnCount() {
        return registration.columns.size();
    }

    private ColumnDescriptor columnAt(int column) {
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
        EventThreads.assertEventDispatchThread();
        return check.rowCount();
    }

    @Override
    public final Object getValueAt(int row, int column) {
        EventThreads.assertEventDispatchThread();
        ColumnDescriptor colDesc = columnAt(column);
        RowData rowData = check.getRow(row);
        assert rowData != null : "row " + row;

        switch (colDesc.type) {
            case 0:
                return Integer.toString(rowData.getAddress());

            case 1:
                return rowData.getName();

            case 2: {
                int radix = rowData.getRadix();
                Value v = rowData.getValue();
                // Radix 10 or 0 formats within the min/max range, with a flag that is true only
                // for 10. Other radixes use plain radix formatting.
                if (radix == 10 || radix == 0) {
                    return v.formatRange(rowData.getMinimum(),
                            rowData.getMaximum(), radix == 10);
                } else {
                    return v.formatRadix(radix);
                }
            }

            case 3:
                return rowData.getDescription();

            case 4: {
                Unit unit = rowData.getUnit();
                // Shows the unit's name from the parallel units/unitNames arrays, or "" if it is
                // not found.
                for (int j = 0; j < registration.units.length; j++) {
                    if (registration.units[j].equals(unit)) {
                        return registration.unitNames[j];
                    }
                }

                return "";
            }

            case 5:
                return RadixFormat.name(rowData.getRadix());

            case 6:
                return Double.toString(rowData.getMinimum());

            case 7:
                return Double.toString(rowData.getMaximum());

            case 8:
                return rowData.getBooleanValue();
        }

        return "";
    }

    @Override
    public final void setValueAt(Object value, int row, int column) {
        EventThreads.assertEventDispatchThread();
        ColumnDescriptor colDesc = columnAt(column);
        RowData rowData = check.getRow(row);
        assert rowData != null : "row " + row;

        try {
            switch (colDesc.type) {
                case 1:
                    rowData.setName((String) value);
                    break;

                case 2:
                    rowData.setValueText((String) value);
                    break;

                case 3:
                    rowData.setComment((String) value);
                    break;

                case 4:
                    String name = (String) value;
                    // A name that is not found leaves the unit unchanged, but still reports R4.
                    for (int j = 0; j < registration.unitNames.length; j++) {
                        if (registration.unitNames[j].equals(name)) {
                            rowData.setUnit(registration.units[j]);
                            registration.errorReporter.reportCode("R4");
                            return;
                        }
                    }

                    registration.errorReporter.reportCode("R4");
                    return;

                case 5:
                    rowData.setRadix(RadixFormat.value((String) value));
                    break;

                case 6:
                    // Bad numbers throw and are caught below, then reported.
                    rowData.setMinimum(Double.parseDouble(
                            ((String) value).trim()));
                    break;

                case 7:
                    rowData.setMaximum(Double.parseDouble(
                            ((String) value).trim()));
                    break;

                case 8:
                    rowData.setEnabled(((Boolean) value).booleanValue());
                    break;

            }

            registration.errorReporter.reportCode("R4");
        } catch (Exception _ex) {
            registration.errorReporter.report(_ex);
        }
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        // These checks use view column indexes 5, 6 and 7, not descriptor types. Radix is locked
        // for fixed-radix and int1 units.
        if (column == 5) {
            RowData rowData = check.getRow(row);
            assert rowData != null : "row " + row;

            Unit unit = rowData.getUnit();
            if (unit.hasFixedRadix() || unit == Unit.int1) {
                return false;
            } else {
                return true;
            }
        }

        // Min and max can be edited only for radix 10 or 0, matching where getValueAt uses the
        // range.
        if (column == 6 || column == 7) {
            RowData rowData = check.getRow(row);
            int radix = rowData.getRadix();
            if (radix == 10 || radix == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            ColumnDescriptor colDesc = columnAt(column);
            return colDesc.editable;
        }
    }
}
