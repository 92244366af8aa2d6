/*
 * Renders conformity table cells. Alignment depends on the column, and the background colour
 * depends on the Diagnostic kind of the row, read from the panel's rows list at the same row
 * index.
 */
package app.modbus;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import app.ui.TooltipCellRenderer;
import app.ui.UiSupport;

final class ConformityCellRenderer extends TooltipCellRenderer {
    private RegisterMapPanel registerMapPanel;

    ConformityCellRenderer(RegisterMapPanel registerMapPanel) {
        this.registerMapPanel = registerMapPanel;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable jTable, Object obj, boolean selected, boolean hasFocus,
                                                         int row, int column) {
        Component tableCellRendererComponent = super.getTableCellRendererComponent(jTable, obj, selected,
                hasFocus, row, column);
        assert tableCellRendererComponent == this;
        // Columns 0 and 4 are centred; all others are left-aligned.
        switch (column) {
            case 0:
            case 4:
                setHorizontalAlignment(SwingConstants.CENTER);
                break;
            default:
                setHorizontalAlignment(SwingConstants.LEFT);
                break;
        }
        // Once the superclass has set the text, obj is reused as a flag, and non-null marks an
        // error cell. MISSING flags only column 4, EXTRA flags every column, and WRONG flags
        // columns 3 and 4. For example, a WRONG row is coloured as an error in column 3 but not in
        // column 1.
        switch (((Diagnostic) this.registerMapPanel.rows.get(row)).kind) {
            case MISSING:
                obj = column == 4 ? 1 : null;
                break;
            case EXTRA:
                obj = 1;
                break;
            case WRONG:
                obj = (column == 3 || column == 4) ? 1 : null;
                break;
            default:
                obj = null;
                break;
        }
        // The selection colour wins only in column 0; in other columns a selected row keeps its
        // error or field colour.
        tableCellRendererComponent.setBackground(selected && column == 0 ? UiSupport.selectionBackground
                : obj != null ? UiSupport.errorBackground : UiSupport.fieldBackground);
        return tableCellRendererComponent;
    }
}
