/*
 * Builds the register table from nine column descriptors, a toggle column model whose visibility
 * follows stored boolean properties, and an editing table inside a scroll pane. Listeners keep the
 * table's row selection and the register list's shared selection property in step in both
 * directions. The popup menu opens by mouse or keyboard. Committed cell text passes through
 * format, which applies it to registers and reports the outcome in the status panel. The class
 * also deletes selected rows and builds a menu of checkboxes that show or hide columns.
 */
package app.modbus;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import app.events.EventThreads;
import app.ui.EditingTable;
import app.ui.MessagePanel;
import app.ui.TextCellEditor;
import app.ui.TextFormatter;
import app.ui.ToggleColumnModel;
import app.ui.UiSupport;
import uk.co.norrotec.util.CsvSyntaxException;
import uk.co.norrotec.util.Property;
import uk.co.norrotec.util.Unit;

public class RegisterPanel implements TextFormatter {
	final JTable table;
	private final ToggleColumnModel tableModel;
	/**
	 * Descriptors in creation order; their ids 0 to 8 follow that order and are the column numbers
	 * format switches on.
	 */
	final ArrayList columns;
	ColumnDescriptor typeColumn;
	private final RegisterList registers;
	final MessagePanel status;
	private final ResultTableModel columnModel;
	final Property selection;
	private final JScrollPane scrollPane;
	final ValueStore valueSource;
	
	/**
	 * Entry i of dataTypes, typeNames and typeDescriptions describes the same type, so the three
	 * arrays must keep the same length and order.
	 */
	Unit[] dataTypes = {
		Unit.int1, Unit.int8,
		Unit.int16, Unit.int32, Unit.int64,
		Unit.float32, Unit.float64
	};

	String[] typeNames = {
		"Discrete", "Int 8",
		"Int 16", "Int 32", "Int 64",
		"Float 32", "Float 64"
	};
	
	private String[] typeDescriptions = {
		"Coil/Discrete-Input",
		"Integer 8-bit","Integer 16-bit","Integer 32-bit","Integer 64-bit",
		"Floating-point 32-bit","Floating-point 64-bit"
	};

	public RegisterPanel(
			CommandHost app,
			MessagePanel status,
			RegisterList registers,
			ValueStore valueSource,
			JPopupMenu menu) {
		int idCnt = 0;
		EventThreads.assertEventDispatchThread();
		this.status = status;
		this.registers = registers;
		this.valueSource = valueSource;
		selection = registers.getSelection();
		columnModel = new ResultTableModel(this, registers);
		columns = new ArrayList();
		columns.add(new ColumnDescriptor(
				this, idCnt++, "address", "Address", 'A',
				10, SwingConstants.RIGHT, null,
				String.class, false, true));
		columns.add(new ColumnDescriptor(
				this, idCnt++, "name", "Name", 'N',
				20, SwingConstants.LEFT, null,
				String.class, true, true));
		// One text editor is shared by the value, offset and scale columns, and it hands committed
		// text to format.
		TextCellEditor textEditor = new TextCellEditor(null);
		textEditor.setChangeListener(this);
		columns.add(new ColumnDescriptor(
				this, idCnt++, "value", "Value", 'V',
				17, SwingConstants.RIGHT, textEditor,
				String.class, true, true));
		columns.add(new ColumnDescriptor(
				this, idCnt++, "unit", "Unit", 'U',
				10, SwingConstants.LEFT, null,
				String.class, true, false));
		// The combo shows the short names, and setItemTexts attaches the longer descriptions.
		JComboBox typeCombo = new JComboBox(typeNames);
		UiSupport.setItemTexts(typeCombo, typeDescriptions);
		typeColumn = new ColumnDescriptor(
				this, idCnt++, "type", "Type", 'T',
				10, SwingConstants.CENTER, new DefaultCellEditor(typeCombo),
				String.class, true, true);
		columns.add(typeColumn);
		columns.add(new ColumnDescriptor(
				this, idCnt++, "radix", "Radix", 'R',
				6, SwingConstants.CENTER, new DefaultCellEditor(
						(JComboBox)new RadixOption(true).getComponent()),
				String.class, true, true));
		columns.add(new ColumnDescriptor(
				this, idCnt++, "offset", "Offset", 'O',
				17, SwingConstants.RIGHT, textEditor,
				String.class, true, false));
		columns.add(new ColumnDescriptor(
				this, idCnt++, "scale", "Scale", 'S',
				17, SwingConstants.RIGHT, textEditor,
				String.class, true, false));
		columns.add(new ColumnDescriptor(
				this, idCnt++, "writable", "Write", 'W',
				5, SwingConstants.LEFT, null,
				Boolean.class, true, true));
		// The column model must be built after every descriptor is added, because it walks
		// columns.
		tableModel = createColumnModel();
		table = new EditingTable(columnModel, tableModel);
		table.setPreferredScrollableViewportSize(new Dimension(650, 400));
		scrollPane = new JScrollPane(table);
		// Table selection flows into the shared property here, and the next listener carries
		// property changes back to the table.
		table.getSelectionModel().addListSelectionListener(
				new RowSelectionListener3(this, registers));
		selection.addListener(new ScrollToSelection(this, registers));
		PopupMouseListener ml = new PopupMouseListener(this, menu);
		// Also registered on the scroll pane, so popup triggers in the empty area below the rows
		// are caught.
		scrollPane.addMouseListener(ml);
		table.addMouseListener(ml);
		PopupMenuAction popupAction = new PopupMenuAction(this, menu);
		// Shift+F10 and the context-menu key both run the same popup action.
		UiSupport.bindKey(table, "popup", KeyEvent.VK_F10,
				InputEvent.SHIFT_MASK, popupAction);
		UiSupport.bindKey(table, "popup", KeyEvent.VK_CONTEXT_MENU, 0,
				popupAction);
		app.addPanel(new StatusBinder(this));
	}

	public final JComponent getComponent() {
		return scrollPane;
	}
	
	private ToggleColumnModel createColumnModel() {
		ToggleColumnModel model = new ToggleColumnModel();
		for (Iterator i = columns.iterator(); i.hasNext();) {
			ColumnDescriptor col = (ColumnDescriptor)i.next();
			model.addColumn(col.column);
			Property value = valueSource.getValue(col.key);
			// Initial visibility comes from the stored property, and the listener keeps them in
			// step afterwards.
			model.setColumnVisible(col.column, (Boolean) value.get());
			value.addListener(new ValueSyncListener(this, model, col, value));
		}
		return model;
	}
	
	//******************** TextFormatter Interface *************************

	public final String format(String text, int row, int col,
		boolean partial) {
		// Partial text is accepted unchanged while the user is still typing.
		if (partial) {
			status.showPlain("R1");
			return text;
		}
		try {
			Register reg = registers.registerAt(row);
			// Column numbers are descriptor ids: 2 is Value, 6 Offset and 7 Scale; every other
			// column returns its text unchanged.
			switch (col) {
			default:
				return text;
			case 2:
				// The register parses the text, and its formatted value is returned, so the cell
				// shows the normalised form.
				reg.setStringValue(text);
				status.showPlain("R2");
				return reg.getFormattedValue();
			case 6:
			case 7:
				double value;
				try {
					// Offset and scale are normalised to Java double text, so " 2 " becomes "2.0";
					// on failure an error is shown and null returned.
					value = Double.parseDouble(text.trim());
					status.showPlain("R3");
					return Double.toString(value);
				} catch (NumberFormatException e) {
					status.showError("Number required", new Action[0]);
					return null;
				}
			}
		} catch (CsvSyntaxException e) {
			status.showException(e);
			return null;
		}
	}

	//******************** Public Methods *************************
	
	public final boolean stopEditing() {
		// Returns true when no cell is being edited; otherwise returns the editor's verdict, which
		// is false if it refused the text.
		TableCellEditor editor = table.getCellEditor();
		if (editor != null)
			return editor.stopCellEditing();
		return true;
	}

	public final void cancelEditing() {
		TableCellEditor editor = table.getCellEditor();
		if (editor != null)
			editor.cancelCellEditing();
	}

	public final void deleteSelected(MessagePanel status) {
		EventThreads.assertEventDispatchThread();
		EventThreads.assertEventDispatchThread();
		int[] sel = table.getSelectedRows();
		// Registers are collected before any removal because registerAt reads the row array, which
		// the rebuild replaces.
		Register[] regs = new Register[sel.length];
		for (int i = 0; i < sel.length; ++i)
			regs[i] = registers.registerAt(sel[i]);

		// Remove the selected registers;
		StringBuilder buf = new StringBuilder("Register");
		// Starting at -2 means address 0 cannot extend a run. Selected addresses 1, 2, 3, 5, 7, 8
		// build "Registers 1..3, 5, 7, 8": runs of three or more collapse to a range, and runs of
		// two stay as a pair.
		int prevAddr = -2;
		int runLength = 0;
		if (regs.length > 1)
			buf.append("s");
		for (int i = 0; i < regs.length; ++i) {
			int addr = regs[i].getAddress();
			if (addr == prevAddr + 1)
				++runLength;
			else {
				if (runLength >= 2) {
					buf.append(runLength == 2 ? ", " : "..");
					buf.append(prevAddr);
				}
				buf.append(runLength == 0 ? " " : ", ");
				buf.append(addr);
				runLength = 1;
			}
			prevAddr = addr;
			registers.remove(regs[i]);
		}
		// One rebuild after all the removals refreshes the rows and selection once.
		registers.rebuildIndex();
		// Closes the last run, which the loop only finishes when a later gap appears.
		if (runLength >= 2) {
			buf.append(runLength == 2 ? ", " : "..");
			buf.append(prevAddr);
		}
		// Messages over 30 characters before " deleted" fall back to a generic text.
		if (buf.length() > 30)
			buf = new StringBuilder("Selected registers");
		buf.append(" deleted");
		status.showInfo(buf.toString());
	}

	public final JMenu createMenu(String title, int mnemonic) {
		JMenu menu = new JMenu(title);
		menu.setMnemonic(mnemonic);
		// One checkbox per column, bound to the same stored property that drives that column's
		// visibility, so menu and table stay consistent.
		for (Iterator it = columns.iterator(); it.hasNext();) {
			ColumnDescriptor col = (ColumnDescriptor)it.next();
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(col.header);
			item.setMnemonic(col.width);
			Property property = valueSource.getValue(col.key);
			item.setSelected(((Boolean)property.get()).booleanValue());
			item.addActionListener(
					new SelectedItemListener(this, property, item));
			property.addListener(new SyncSelectedItem(this, item, property));
			menu.add(item);
		}
		return menu;
	}

	final void setColumnAlignment(TableColumn column, int alignment) {
		// Requires the column to have a JLabel-based renderer set; a null renderer fails at the
		// next call.
		JLabel renderer = (JLabel)column.getCellRenderer();
		renderer.setHorizontalAlignment(alignment);
	}
}
