package app.modbus;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table view over owner.commandModel. The row count follows the list size, and the
 * listener added in the constructor keeps the table in step with the list.
 */
final class CommandTableModel extends AbstractTableModel
{
	private CommandPanel owner;
	
	/**
	 * Build a command table model.
	 *
	 * @param	editor	The command panel
	 */
	public CommandTableModel(CommandPanel editor)
	{
		owner = editor;
		// One listener is added per model, so two models built on one panel both receive list
		// changes.
		editor.commandModel.addListDataListener(new TableModelSync(this, editor));
	}

	/**
	 * Get the number of columns.
	 *
	 * @return	The number of columns
	 */
	public final int getColumnCount()
	{
		// The column count comes from owner rather than from the three named columns. Indexes
		// beyond RESULT get a blank name and blank values.
		return owner.columnCount;
	}

	/**
	 * Get the name of the specified column.
	 *
	 * @param	column	Column index
	 * @return	Column name, or blank if column index is invalid
	 */
	public final String getColumnName(int column)
	{
		String	result;

		switch (column)
		{
			case NAME:
				result = "Name";
				break;

			case TYPE:
				result = "Command Type";
				break;

			case RESULT:
				result = "Result";
				break;

			default:
				result = "";
				break;
		}

		return result;
	}

	/**
	 * Get the class of the specified column.
	 *
	 * @param	column	Column index
	 * @return	Column class
	 */
	public final Class getColumnClass(int column)
	{
		// Every column, including the result column, is shown as text.
		return(String.class);
	}

	/**
	 * Get the number of rows.
	 *
	 * @return	The number of rows
	 */
	public final int getRowCount()
	{
		return(owner.commandModel.getSize());
	}

	/**
	 * Get the value of the specified cell.
	 *
	 * @param	row	Row index
	 * @param	column	Column index
	 * @return	Cell value, or blank if invalid column
	 */
	public final Object getValueAt(int row, int column)
	{
		String result;
		CommandState registers = owner.commandModel.getCommand(row);

		switch (column)
		{
			case NAME:
				result = registers.toString();
				break;

			case TYPE:
				result = registers.getDescription();
				break;

			case RESULT:
				// Shows Pass whenever isFailed is false, including when no result or no expected
				// value exists yet.
				if (isFailed(row, column))
					result = "Fail";
				else
					result = "Pass";
				break;

			default:
				result = "";
				break;
		}

		return result;
	}

	/**
	 * Set the value of the specified cell.
	 *
	 * @param	value	Cell value
	 * @param	row	Row index
	 * @param	column	Column index
	 * @throws	IllegalStateException	Always, since no cell is editable
	 */
	public final void setValueAt(Object value, int row, int column)
	{
		// No cell is editable because isCellEditable always returns false, so any call here is
		// rejected.
		throw new IllegalStateException();
	}

	/**
	 * Check if the specified cell is editable, i.e. allowed to be changed.
	 *
	 * @return	True if editable, false otherwise
	 */
	public final boolean isCellEditable(int row, int column)
	{
		return(false);
	}

	/**
	 * Check whether the actual result differs from the expected result.
	 * This only applies to the result column index.
	 *
	 * @param	row	The row index
	 * @param	column	The column index
	 * @return	True if fail, false if pass or result not available
	 */
	public final boolean isFailed(int row, int column)
	{
		boolean result = false;

		if (column == RESULT)
		{
			CommandState registers;
			registers = owner.commandModel.getCommand(row);
			ValueHolder expected = registers.getExpected();
			ValueHolder actual = registers.getActual();
			// A row fails only when both values exist and do not match. A missing expected or
			// actual value counts as not failed.
			if (actual != null && expected != null && !expected.matches(actual))
				result = true;
		}
		return(result);
	}

/**
 * The name column
 */
private static final int	NAME	= 0;

/**
 * The type column
 */
private static final int	TYPE	= 1;

/**
 * The result column
 */
private static final int	RESULT	= 2;
}
