package app.modbus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import app.events.ChangeSupport;
import app.events.EventThreads;
import app.ui.EditingTable;
import app.ui.MessagePanel;
import app.ui.TextCellEditor;
import app.ui.TextFormatter;
import app.ui.TooltipCellRenderer;
import app.ui.UiSupport;
import modbus.ObjectTable;
import uk.co.norrotec.util.CsvSyntaxException;

/**
 * Three-column table over an ObjectTable. The first column is narrow and centred; the other two
 * accept edits only when the panel is editable.
 */
public class ObjectTablePanel extends JPanel implements TextFormatter {

  // ------------------------------------------------------------------------

  public ObjectTablePanel(ObjectTable objects, boolean editable,
      MessagePanel state, int rows) {

    this.objects = objects;
    this.editable = editable;
    owner = state;
    listeners = new ChangeSupport();

    // Create a "model" for the table. This provides an interface between the
    // "view" and the underlying data set.
    model = new RegisterTableModel5(this);

    // Create the "view".
    table = new EditingTable();
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    enabled = true;
    selectedValue = -1;

    InputMap inputs =
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    // Enter applies edits
    inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
        "selectNextColumn");

    // Allow single-cell selection only
    table.setRowSelectionAllowed(false);

    // Connect the view to the model
    table.setModel(model);

    // Set renderers and editors for columns
    configureColumns();

    // Show the given number of rows
    table.setPreferredScrollableViewportSize(new Dimension(350, rows
        * table.getRowHeight()));

    // Container layout
    setLayout(new BorderLayout());

    add(new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);

    // Enable changes to table selection to update other widgets
    ListSelectionListener selectionListener = new RowSelectionListener2(this);

    table.getSelectionModel().addListSelectionListener(selectionListener);
  }

  // ------------------------------------------------------------------------
  // TextFormatter interface

  @Override
  public final String format(String value, int row, int column,
      boolean partial) {

    // A cell being edited is accepted as it is and any message is cleared.
    if (partial) {
      owner.clear();
      return value;
    }

    try {
      model.setCell(value, row, column);
      owner.clear();
      return value;
    } catch (CsvSyntaxException ex) {
      // A value the model rejects shows the error, and null is returned instead of the text.
      owner.showException(ex);
      return null;
    }
  }

  // ------------------------------------------------------------------------

  private void configureColumns() {

    // The model is assumed to have exactly three columns.
    for (int column = 0; column < 3; ++column) {

      TableColumn col = table.getColumnModel().getColumn(column);

      // All columns use the tooltip renderer
      TooltipCellRenderer renderer = new TooltipCellRenderer();

      col.setCellRenderer(renderer);

      // The first column is narrow and centred; the others are editable
      // when the panel is editable
      if (column == 0) {
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        col.setMaxWidth(UiSupport.measureChars(4));
      } else if (editable) {
        TextCellEditor editor = new TextCellEditor(listeners);

        editor.setChangeListener(this);
        col.setCellEditor(editor);
      }
    }
  }

  // ------------------------------------------------------------------------

  final void setObjects(ObjectTable objs) {
    EventThreads.assertEventDispatchThread();

    // Stop any in-progress edits
    TableCellEditor editor = table.getCellEditor();

    // Cancelled first, so a pending edit is not written into the new table.
    if (editor != null)
      editor.cancelCellEditing();

    // Copy in the new objects
    objects = objs;
    // Cleared before selectValue(0), so its early return cannot skip reselecting the first object.
    selectedValue = -1;
    model.fireTableDataChanged();
    selectValue(0);
  }

  // ------------------------------------------------------------------------

  public final void selectValue(int value) {
    if (value == selectedValue)
      return;
    ArrayList ids = objects.getIds();
    // The row is the position of the id in getIds; the int is boxed, so the lookup compares
    // Integer values.
    int row = ids.indexOf(value);

    // An id not in the table clears the current row's selection.
    if (row < 0) {
      selectedValue = -1;
      int oldRow = table.getSelectedRow();

      table.getSelectionModel().removeSelectionInterval(oldRow, oldRow);
    } else {
      selectedValue = value;

      table.getSelectionModel().setSelectionInterval(row, row);
      table.scrollRectToVisible(table.getCellRect(row, 0, true));
    }
  }

  // ------------------------------------------------------------------------

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    super.setEnabled(enabled);
  }

  // ------------------------------------------------------------------------

  // Format in at least two hex digits. Negative values give an empty string.
  public static String formatHex(int i) {
    // For example, 5 gives "05" and 300 gives "12c".
    if (i < 0)
      return "";

    return String.format("%02x", i);
  }

  // ------------------------------------------------------------------------

  final JTable table;

  private static boolean assertionsDisabled =
      !ObjectTablePanel.class.desiredAssertionStatus();

  // ------------------------------------------------------------------------

  private final RegisterTableModel5 model;

  // 'true' if editable, 'false' if not
  final boolean editable;

  // Listeners for edits made in the table
  final ChangeSupport listeners;

  // Object id of the selected row, or -1 if none
  int selectedValue;

  private final MessagePanel owner;
  boolean enabled;

  // The object table we're viewing and editing
  ObjectTable objects;
}
