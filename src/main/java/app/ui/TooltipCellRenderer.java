package app.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Table cell renderer whose tooltip is fitted to the column width.
 */
public class TooltipCellRenderer extends DefaultTableCellRenderer
{
    // Tooltip text set by the caller
    private String fullText = null;

    /**
     * The tooltip is worked out again on every render because the column width can change.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column)
    {
	Component comp = super.getTableCellRendererComponent(table,
	  value, isSelected, hasFocus, row, column);
	TableColumnModel columns = table.getColumnModel();
	int width = columns.getColumn(column).getWidth();
	// Calls super directly; the override below only stores the text.
	super.setToolTipText(UiSupport.fitText(fullText, getText(), width));
	return comp;
    }

    @Override
    public void setToolTipText(String text)
    {
	// Stores the requested text without showing it; rendering decides the shown tooltip.
	fullText = text;
    }
}
