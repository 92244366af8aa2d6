package app.ui;

import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A column model with explicit control over whether a column is visible.
 * We maintain two vectors - one for all registered columns, and one for
 * columns which are currently visible. The model has the appropriate
 * columns configured in its base class.
 */
public final class ToggleColumnModel extends DefaultTableColumnModel
{
    /**
     * Every column ever added, in display order, whether shown or not; tableColumns in the base
     * class holds only the shown ones, in the same relative order.
     */
    private Vector hiddenColumns;

    public ToggleColumnModel()
    {
	hiddenColumns = new Vector();
    }

    public final void setColumnVisible(TableColumn tc, boolean b)
    {
	if (!b)
	{
	    // The column is being made invisible. Remove it from the
	    // table's list of columns.
	    super.removeColumn(tc);
	    return;
	}

	// The column is being made visible. Go through the list of all
	// columns until we come to the one which is being set to visible.
	// Keep track of the visible columns as we go.

	int visibleCount = 0;
	// Number of columns currently shown.
	int visibleColumns = tableColumns.size();
	// Shadows the field; the field is reached through this.hiddenColumns below.
	int hiddenColumns = this.hiddenColumns.size();

	// Walks all columns in order; visibleCount tracks how many shown columns come before the
	// current one, which is where tc belongs when shown.
	for (int index = 0; index < hiddenColumns; ++index)
	{
	    TableColumn visibleColumn = null;
	    // Once every shown column has been passed, visibleColumn stays null so no later column
	    // matches it.
	    if (visibleCount < visibleColumns)
		visibleColumn = (TableColumn) tableColumns.elementAt(visibleCount);
	    TableColumn hiddenColumn = (TableColumn) this.hiddenColumns.elementAt(index);

	    if (hiddenColumn == tc)
	    {
		// Column which is to be made visible has been found -
		// make it visible if it is not already.
		if (visibleColumn != tc)
		{
		    // Appends tc at the end of the shown list, then moves it back to the slot that keeps
		    // its order among all columns. For example, with A,B,C registered and only A,C shown,
		    // showing B gives visibleCount 1, so B moves from index 2 to 1.
		    super.addColumn(tc);
		    super.moveColumn(tableColumns.size() - 1, visibleCount);
		}
		break;
	    }
	    if (hiddenColumn == visibleColumn)
	    {
		// Column is visible, so move to next visible column.
		++visibleCount;
	    }
	}
    }

    @Override
    public final void addColumn(TableColumn tc)
    {
	// Registers the column in the full list as well as showing it, so it can be hidden and shown
	// again later.
	hiddenColumns.addElement(tc);
	super.addColumn(tc);
    }

    @Override
    public final void removeColumn(TableColumn tc)
    {
	// Drops the column from both lists; hiding uses super.removeColumn so the column stays
	// registered.
	hiddenColumns.removeElement(tc);
	super.removeColumn(tc);
    }

    @Override
    public final void moveColumn(int fromVisible, int toVisible)
    {
	// Indices are positions among shown columns only.
	if (fromVisible < 0 || fromVisible >= getColumnCount()
	  || toVisible < 0 || toVisible >= getColumnCount())
	    throw new IllegalArgumentException("moveColumn() - Index out of range");

	if (fromVisible != toVisible)
	{
	    TableColumn fromColumn = (TableColumn) tableColumns.elementAt(fromVisible);
	    TableColumn toColumn = (TableColumn) tableColumns.elementAt(toVisible);
	    
	    // The same move is mirrored in the full list so a later show puts hidden columns back
	    // relative to the new order.
	    int fromHidden = hiddenColumns.indexOf(fromColumn);
	    int toHidden = hiddenColumns.indexOf(toColumn);

	    hiddenColumns.removeElementAt(fromHidden);
	    hiddenColumns.insertElementAt(fromColumn, toHidden);
	}

	super.moveColumn(fromVisible, toVisible);
    }
}
