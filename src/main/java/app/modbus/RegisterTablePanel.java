package app.modbus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.EditingTable;
import app.ui.MessagePanel;
import app.ui.TextCellEditor;
import app.ui.TextFormatter;
import app.ui.UiSupport;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

/**
 * The panel that displays register values in a table and manages
 * the editing of them.
 */
public final class RegisterTablePanel extends JPanel implements TextFormatter
{
	private final JTable table;

	final RegisterTableModel3 model;

	private final MessagePanel messagePanel;

	final boolean editable;
	final boolean emptyAllowed;
	/**
	 * Holds the current cell values. clearValues, setValues and setCount replace the whole array.
	 */
	Value[] values;
	/**
	 * Holds the expected values, or null when none are set.
	 */
	Value[] savedValues;
	final ChangeSupport changeSupport;
	boolean updating;

	public RegisterTablePanel(String name,
							  int rowCount,
							  boolean editable,
							  boolean emptyAllowed,
							  MessagePanel messagePanel,
							  int visibleRowCount)
	{
		EventThreads.assertEventDispatchThread();

		this.editable = editable;
		this.emptyAllowed = emptyAllowed;
		this.messagePanel = messagePanel;
		changeSupport = new ChangeSupport();
		HexTextTransferHandler handler;
		handler = new HexTextTransferHandler(this, "DataString",
											 editable, messagePanel);
		setTransferHandler(handler);
		// Starts with rowCount int8 entries, empty when emptyAllowed is set, else zero. clearValues
		// and setCount keep the same choice.
		values = emptyAllowed
				 ? Unit.int8.newArray(rowCount)
				 : Unit.int8.createArray(rowCount);
		savedValues = null;

		model = new RegisterTableModel3(this);
		table = new EditingTable();
		table.setRowSelectionAllowed(false);
		table.setTransferHandler(handler);
		InputMap inputMap;
		inputMap = table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Enter moves to the next column instead of the next row.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
					 "selectNextColumn");
		table.setModel(model);

		/*
		 * Add the components to the panel. The scroll pane is sized
		 * to fit the columns and the requested number of visible rows.
		 */

		int columnWidth = setUpColumns();
		// Leaves room for the vertical scroll bar, which is always shown.
		int width = columnWidth + new JScrollBar().getPreferredSize().width;

		setLayout(new BorderLayout());
		if (name != null)
			add(new JLabel(name + ":"), BorderLayout.NORTH);
		JScrollPane registerPane;
		registerPane = new JScrollPane(table,
									   ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
									   ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// The height fits visibleRowCount rows. For example, 5 rows of 16 pixels give 83.
		registerPane.setPreferredSize(new Dimension(width,
													visibleRowCount *
															table.getRowHeight()
													+ 3));
		add(registerPane, BorderLayout.CENTER);
	}

	/**
	 * Parse and reformat an edited value, reporting any error.
	 * Returns null if the value is invalid.
	 */

	@Override
	public
	String format(String source,
				  int start,
				  int length,
				  boolean partial)
	{
		EventThreads.assertEventDispatchThread();

		// While editing the text is returned unparsed. Otherwise null marks invalid input and leaves
		// the error showing.
		if (partial) {
			messagePanel.clear();
			return source;
		}
		try {
			String value = model.parseCell(source, start, length);
			messagePanel.clear();
			return value;
		} catch (CsvSyntaxException ex) {
			messagePanel.showException(ex);
			return null;
		}
	}

	/**
	 * Set the renderer and width of each column, and the editor of
	 * the value columns if editable. Returns the total column width.
	 */

	private int setUpColumns()
	{
		int width = 0;
		int columnIndex;
		TableColumn column;
		int columnCount = model.getColumnCount();
		ValueCellRenderer renderer = new ValueCellRenderer(this);
		for (columnIndex = 0; columnIndex < columnCount; ++columnIndex) {
			column = table.getColumnModel().getColumn(columnIndex);
			column.setCellRenderer(renderer);
			// Column 0 is six characters wide. Every other column is two wide, and only those
			// columns get an editor.
			if (columnIndex == 0) {
				int w = UiSupport.measureChars(6);
				column.setMaxWidth(w);
				column.setPreferredWidth(w);
				width += w;
			} else if (columnIndex != 0) {
				int w = UiSupport.measureChars(2);
				column.setMaxWidth(w);
				column.setPreferredWidth(w);
				width += w;
				if (editable) {
					TextCellEditor editor;
					editor = new TextCellEditor(changeSupport);
					editor.setChangeListener(this);
					column.setCellEditor(editor);
				}
			}
		}
		return width;
	}

	/**
	 * Complete any edit in progress. If there is no such edit, this
	 * is satisfied immediately. Otherwise the editor is asked to
	 * stop editing.
	 *
	 * @return {@code true} if the current edit completed
	 * successfully or was not in progress, or {@code false} if the
	 * edit failed.
	 */

	public boolean stopEditing()
	{
		EventThreads.assertEventDispatchThread();

		TableCellEditor editor;
		editor = table.getCellEditor();
		// Returns false when the editor refuses to stop, leaving the edit active.
		if (editor != null)
			return editor.stopCellEditing();
		return true;
	}

	private void refresh()
	{
		TableCellEditor editor;
		editor = table.getCellEditor();
		// Any edit in progress is discarded, not committed, before the table redraws.
		if (editor != null)
			editor.cancelCellEditing();
		model.fireTableDataChanged();
	}

	public Value[] getValues()
	{
		// Callers get a copy of the array, so replacing its entries does not change the table.
		return values.clone();
	}

	/**
	 * Replace the values with new ones of the same count.
	 */

	public void clearValues()
	{
		EventThreads.assertEventDispatchThread();

		values = this.emptyAllowed
				 ? Unit.int8.newArray(values.length)
				 : Unit.int8.createArray(values.length);
		refresh();
	}

	/**
	 * Set the values shown in the table.
	 *
	 * @param values The Value instances to appear in the table.
	 */

	public void setValues(Value[] values)
	{
		EventThreads.assertEventDispatchThread();

		// A copy is kept, so later changes to the caller's array do not reach the table.
		this.values = values.clone();
		refresh();
	}

	/**
	 * Set the expected values, or clear them if null.
	 * @param expected The "expected" set of values.
	 */

	public void setExpected(Value[] expected)
	{
		EventThreads.assertEventDispatchThread();

		this.savedValues = expected == null
				 ? null
				 : expected.clone();
		refresh();
	}

	/**
	 * Change the number of registers being displayed by the table.
	 * Values at indexes below both the old and the new count are
	 * kept.
	 * @param count The number of registers now displayed.
	 */

	public void setCount(int count)
	{
		EventThreads.assertEventDispatchThread();

		// An unchanged count keeps the values and any edit. Going from 4 to 2 keeps entries 0 and
		// 1. Going from 2 to 4 keeps 0 and 1 and adds fresh entries.
		if (count != values.length) {
			Value[] newValues;
			newValues = this.emptyAllowed
					 ? Unit.int8.newArray(count)
					 : Unit.int8.createArray(count);
			int index;
			for (index = 0;
				 index < count && index < values.length;
				 ++index)
				newValues[index] = values[index];

			values = newValues;
			refresh();
		}
	}

	@Override
	public void setToolTipText(String text)
	{
		table.setToolTipText(text);
	}

	@Override
	public void setEnabled(boolean enable)
	{
		table.setEnabled(enable);
	}

	public void addChangeListener(ChangeListener listener)
	{
		changeSupport.addChangeListener(listener);
	}

	public void setUpdating(boolean updating)
	{
		this.updating = updating;
		refresh();
	}
}
