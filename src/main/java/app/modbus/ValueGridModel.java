package app.modbus;

import app.events.EventThreads;
import app.ui.UiSupport;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

/**
 * Value Grid Model
 * 
 * The ValueGridModel is a model of all values on the current page.
 */

public class ValueGridModel extends RegisterTableModel {
	/**
	 * testerValues is allocated only when hasExpected is set; in that mode it is sized to rowCount
	 * just like values.
	 */
	private Value[] values;
	private Value[] testerValues;
	private int offset;

	public ValueGridModel(int offset, int rowCount, boolean hasExpected, boolean writeable) {
		super(hasExpected, writeable);
		this.offset = offset;
		if (hasExpected) {
			values = Unit.int1.newArray(rowCount);
			testerValues = Unit.int1.newArray(rowCount);
		} else
			values = Unit.int1.createArray(rowCount);
	}

	/**
	 * Get the number of rows in this table, ie. the number to be displayed in
	 * the current page.
	 * 
	 * @return The number of rows
	 */
	@Override
	public int getRowCount() {
		EventThreads.assertEventDispatchThread();
		// Rows run to the longer of the two arrays; cells past the end of the shorter one show as
		// empty text.
		if (hasExpected)
			return Math.max(values.length, testerValues.length);
		else
			return values.length;
	}

	/**
	 * Get the minimum width of the specified column.
	 * 
	 * @param column
	 *            The column index
	 * @return The minimum width of the column, in pixels.
	 */
	@Override
	public final int getColumnWidth(int column) {
		int width = super.getColumnWidth(column);
		// Column 0 shows the address (offset + row), so it gets room for 6 characters; value
		// columns get at least 2.
		int preferredWidth = UiSupport.measureChars(column == 0 ? 6 : 2);
		if (width < preferredWidth)
			width = preferredWidth;
		return width;
	}

	/**
	 * Parse a value
	 * 
	 * Parses a value, checking for validity, storing it in the internal model.
	 * 
	 * @param text
	 *            The text to store
	 * @param row
	 *            The row in which to store the text
	 * @param column
	 *            The column in which to store the text
	 * @return The parsed text
	 * @throws CsvSyntaxException
	 *             If the value is missing or invalid
	 */
	@Override
	public final String parseValue(String text, int row, int column) throws CsvSyntaxException {
		String result;

		EventThreads.assertEventDispatchThread();
		// Column 0 is the address and is never stored; the text is returned as given.
		if (column == 0)
			result = text;
		else if (hasExpected && column == 1) {
			// The tester column accepts empty text, unlike the value column below. Both parse with
			// radix 2 and return the value re-formatted in radix 2.
			testerValues[row] = Unit.int1.parse(text, 2);
			result = testerValues[row].formatRadix(2);
		} else {
			if (text.equals(""))
				throw new CsvSyntaxException("Value missing");
			values[row] = Unit.int1.parse(text, 2);
			result = values[row].formatRadix(2);
		}
		return result;
	}

	@Override
	public void setValueAt(Object anObject, int row, int column) {
		// setValueAt cannot throw checked exceptions, so a parse error becomes an
		// IllegalStateException. Validate text through parseValue before calling this.
		try {
			parseValue((String) anObject, row, column);
		} catch (CsvSyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/* Everything has getters, setters and reset */

	public final Value[] getValues() {
		// This is a shallow copy: the Value objects are shared. getTesterValues returns the live
		// array, so writes to it change the model.
		return values.clone();
	}

	public final Value[] getTesterValues() {
		return testerValues;
	}

	public final void resetValues() {
		values = Unit.int1.newArray(values.length);
	}

	public final void resetTesterValues() {
		assert hasExpected;

		testerValues = Unit.int1.newArray(values.length);
	}

	/**
	 * Change the offset of the page.
	 */
	public final void setOffset(int offset) {
		EventThreads.assertEventDispatchThread();
		this.offset = offset;
		fireTableDataChanged();
	}

	public final void setRowCount(int rowCount) {
		EventThreads.assertEventDispatchThread();
		// When the size is unchanged this does nothing and fires no event. Entries are kept up to
		// the smaller length, e.g. 10 -> 4 keeps rows 0-3, and growth pads with fresh entries.
		if (rowCount != values.length) {
			Value[] newValues = hasExpected ? Unit.int1.newArray(rowCount) : Unit.int1.createArray(rowCount);
			for (int i = 0; i < rowCount && i < values.length; i++)
				newValues[i] = values[i];
			values = newValues;
			if (hasExpected) {
				Value[] newTesterValues = Unit.int1.newArray(rowCount);
				for (int i = 0; i < rowCount && i < testerValues.length; i++)
					newTesterValues[i] = testerValues[i];
				testerValues = newTesterValues;
			}
			fireTableDataChanged();
		}
	}

	public final void setValues(Value[] values) {
		EventThreads.assertEventDispatchThread();
		// The caller's array is kept without a copy.
		this.values = values;
		fireTableDataChanged();
	}

	public final void setTesterValues(Value[] testerValues) {
		// This throws in non-tester mode, where testerValues is never allocated.
		if (!hasExpected)
			throw new IllegalStateException("Not tester");
		EventThreads.assertEventDispatchThread();
		this.testerValues = testerValues;
		fireTableDataChanged();
	}

	/*
	 * True when the value in column 2 differs from the tester value, or only
	 * one of them exists.
	 */
	@Override
	public final boolean isValid(int row, int column) {
		// Only column 2 in tester mode is ever flagged. A row past both arrays is not flagged; a
		// row past only one of them is.
		if (!hasExpected || column != 2)
			return false;
		else if (row >= values.length && row >= testerValues.length)
			return false;
		else if (row >= values.length || row >= testerValues.length)
			return true;
		else
			return !values[row].isEquivalentTo(testerValues[row]);
	}

	@Override
	public Object getValueAt(int row, int column) {
		EventThreads.assertEventDispatchThread();
		// For example, offset 100 and row 3 show "103".
		if (column == 0)
			return (offset + row) + "";
		else if (hasExpected && column == 1)
			if (row < testerValues.length)
				return testerValues[row] + "";
			else
				return "";
		else if (row >= values.length)
			return "";
		else
			return values[row] + "";
	}
}
