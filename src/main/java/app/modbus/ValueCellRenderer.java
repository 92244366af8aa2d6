/*
 * Renders a register value table with right-aligned row headers and centred values. The background
 * shows each cell's state: the error colour while the panel is updating and the model reports a
 * difference for the cell, the disabled colour for the header column and for slots past the end of
 * the values array, and the normal field colour otherwise.
 */
package app.modbus;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import app.ui.UiSupport;

/**
 * Sets the background and alignment of a value cell.
 */
final class ValueCellRenderer extends DefaultTableCellRenderer
{
    private RegisterTablePanel area;

    ValueCellRenderer(RegisterTablePanel area)
    {
        this.area = area;
    }
    
    @Override
    public final Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
        Component component =
            super.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, column);
        Color background;
        // The difference check comes first, so while updating, a cell that differs gets the error
        // colour even in column 0.
        if (area.updating &&
            RegisterTableModel3.differs(area.model, row, column))
        {
            background = UiSupport.errorBackground;
        }
        // Column 0 is the row header; each row holds ten values.
        else if ((column == 0) || ((row * 10 + column - 1) >= area.values.length))
        {
            // Example: row 2, column 3 maps to index 2*10+3-1 = 22, so when values has 22 or fewer
            // entries this cell is greyed out.
            background = UiSupport.disabledBackground;
        }
        else
        {
            background = UiSupport.fieldBackground;
        }
        component.setBackground(background);
        ((JLabel)component).setHorizontalAlignment(
            column == 0 ? SwingConstants.RIGHT : SwingConstants.CENTER);
        return (component);
    }
}
