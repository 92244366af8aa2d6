/*
 * A JTable that starts editing a text cell as soon as a plain click or key moves the selection
 * there, with the cell's text fully selected. Editing stops when the table loses focus, and typed
 * keys go to the editor.
 */
package app.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

public final class EditingTable
  extends JTable
{
  public EditingTable ()
  {
    this (null, null, null);
  }

  public EditingTable (TableModel model)
  {
    this (model, null, null);
  }

  public EditingTable (TableModel model, TableColumnModel cm)
  {
    this (model, cm, null);
  }

  private EditingTable (TableModel model,
                        TableColumnModel cm,
                        ListSelectionModel sm)
  {
    super(model, cm, null);

    // This Swing client property makes the table stop editing when focus leaves it, so a
    // half-typed value is not left open.
    putClientProperty ("terminateEditOnFocusLost",
                       Boolean.TRUE);
    // When a keystroke starts editing, the editor component takes focus.
    setSurrendersFocusOnKeystroke (true);
  }

  @Override
  public final void changeSelection (int row,
                                     int col,
                                     boolean toggle,
                                     boolean extend)
  {
    super.changeSelection(row, col, toggle, extend);

    // Control- or shift-extended selections only select, so multi-cell selection is not
    // interrupted by editing.
    if (toggle || extend)
      return;

    TableCellEditor editor = this.getCellEditor (row, col);
    // Only editors built on a text component are opened automatically; other editors keep the
    // default behaviour.
    if (editor instanceof DefaultCellEditor
        && ((DefaultCellEditor)editor).getComponent () instanceof JTextComponent)
    {
      if (editCellAt(row, col))
      {
        Component component = getEditorComponent ();
        component.requestFocusInWindow ();
        if (component instanceof JTextComponent)
          ((JTextComponent)component).selectAll ();
      }
    }
  }
}
