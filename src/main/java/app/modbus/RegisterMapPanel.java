/*
 * Swing panel showing an editable table of object ids and values, compared row by row against a
 * reference table. The panel keeps its own copy of the map; rebuildRows merges the ids of map and
 * reference into Diagnostic rows that RegisterTableModel4 displays, and each change to the map,
 * the reference or the showMissing flag rebuilds the rows and fires a table refresh. Finished cell
 * edits come back through format, which applies them via the model and reports syntax errors to
 * the MessagePanel. Changes to the map are broadcast to the registered ChangeListeners, and the
 * selected address is tracked apart from the table's row selection.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.ChangeSupport;
import app.ui.EditingTable;
import app.ui.MessagePanel;
import app.ui.TextCellEditor;
import app.ui.TextFormatter;
import app.ui.UiSupport;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import modbus.ObjectTable;
import uk.co.norrotec.util.CsvSyntaxException;

public class RegisterMapPanel extends JPanel implements TextFormatter
{
  final JTable table;
  private final MessagePanel statusSink;
  final RegisterTableModel4 model;
  ObjectTable map;
  private ObjectTable reference;
  /**
   * Diagnostic rows in the order rebuildRows produced them; the table's row index is the position
   * in this list.
   */
  ArrayList rows;
  final ChangeSupport listeners;
  /**
   * Address of the selected row, or -1 when none is selected.
   */
  int selectedAddress;
  /**
   * When false, ids found only in the map are shown without the MISSING mark.
   */
  private boolean showMissing;
  
  public RegisterMapPanel (ObjectTable map, ObjectTable reference,
                           String name, MessagePanel statusSink)
  {
    // Edits go to the result of map.clone (), not to the table passed in.
    this.map = map.clone ();
    this.reference = reference;
    this.statusSink = statusSink;
    selectedAddress = -1;
    showMissing = true;
    listeners = new ChangeSupport ();
    // Rows must exist before RegisterTableModel4 is created over this panel.
    rebuildRows ();
    
    model = new RegisterTableModel4 (this);
    table = new EditingTable ();
    table.setModel (model);
    configureColumns ();
    table.setPreferredScrollableViewportSize (new Dimension (350, 100));

    setLayout (new BorderLayout ());
    add (new JScrollPane (table,
                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                          JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
         BorderLayout.CENTER);
    table.getSelectionModel ().addListSelectionListener (
      new TableSelectionListener (this));    
  }

  /**
   * While editing the text is accepted as is. Otherwise the edit is applied now; a syntax error is
   * shown and null is returned for the rejected text.
   */
  @Override
  public final String format (String edited, int row, int col, boolean partial)
  {
    // Text still being typed is returned unchanged and only the status line is cleared; nothing is
    // applied until the edit is finished.
    if (partial)
    {
      statusSink.clear ();
      return edited;
    }
    try
    {
      model.applyEdit (edited, row, col);
      statusSink.clear ();
      return edited;
    }
    catch (CsvSyntaxException e)
    {
      statusSink.showException (e);
      return null;
    }      
  }

  private void configureColumns ()
  {
    TableCellRenderer renderer = new ConformityCellRenderer (this);
    table.setDefaultRenderer (String.class, renderer);
    
    // Expects at least five columns: columns 0 and 4 get fixed widths, columns 1 and 2 get text
    // editors that report back to format, column 3 keeps the defaults.
    for (int i = 0 ; i < 5 ; i++)
    {
      TableColumn col = table.getColumnModel ().getColumn (i);
      
      switch (i)
      {
        case 0:
          col.setMaxWidth (UiSupport.measureChars (4));
          col.setPreferredWidth (UiSupport.measureChars (4));
          break;
        
        case 1:
        case 2:
          TextCellEditor editor = new TextCellEditor (listeners);
          editor.setChangeListener (this);
          col.setCellEditor (editor);
          break;
          
        case 4:
          col.setMaxWidth (UiSupport.measureChars (6));
          col.setPreferredWidth (UiSupport.measureChars (6));
          break;
      }
    }
  }
  
  public final boolean stopEditing ()
  {
    // Commits an open cell edit; returns true when none is open, otherwise whatever the editor's
    // stopCellEditing reports.
    TableCellEditor editor = table.getCellEditor ();
    if (editor != null)
    {
      return editor.stopCellEditing ();
    }
    return true;
  }
  
  final void rebuildRows ()
  {
    rows = new ArrayList ();
    
    ArrayList tableIndices = map.getIds ();
    ArrayList diffIndices = reference.getIds ();
    int ti = 0;
    int di = 0;
    
    // Walks both id lists together as a merge, which relies on each being in ascending order.
    // Example: map ids [1, 3] and reference ids [3, 5] give row 1 MISSING (NONE when showMissing
    // is off), row 3 NONE or WRONG by value, and row 5 EXTRA.
    while (ti < tableIndices.size () || di < diffIndices.size ())
    {
      // An exhausted list yields 1000, so the remaining ids of the other list, which must lie
      // below it, are taken by the less-than branches.
      int tireg = ti < tableIndices.size () ? (Integer)tableIndices.get (ti) : 1000;
      int direg = di < diffIndices.size () ? (Integer)diffIndices.get (di) : 1000;

      assert tireg != 1000 || direg != 1000 : tireg + " " + direg;
      
      if (tireg == direg)
      {
        String value = map.getValue (tireg);
        String ref = reference.getValue (tireg);
        rows.add (new Diagnostic (
          tireg, map.getDefault (tireg),
          value, ref,
          value.equals ("") || value.equals (ref) ? DiffType.NONE : DiffType.WRONG));
        ti++;
        di++;
      }
      else if (tireg < direg)
      {
        assert tireg != 1000;
        
        rows.add (new Diagnostic (tireg, map.getDefault (tireg),
                                  map.getValue (tireg), "", 
                     showMissing ? DiffType.MISSING : DiffType.NONE));
        ti++;
      }
      else
      {
        assert direg != 1000;
        
        rows.add (new Diagnostic (direg, reference.getDefault (direg),
                                  "", reference.getValue (direg), 
                                  DiffType.EXTRA));
        di++;
      }
    }
  }
  
  public final ArrayList getRowAddresses ()
  {
    ArrayList l = new ArrayList ();
    for (int i = 0 ; i < rows.size () ; i++)
    {
      Diagnostic d = (Diagnostic)rows.get (i);
      l.add (Integer.valueOf (d.id));
    }  
    return l;
  }
  
  final void setReference (ObjectTable reference)
  {
    this.reference = reference;
    rebuildRows ();
    model.fireTableDataChanged ();
  }
  
  final void setMap (ObjectTable map)
  {
    // Cancelling rather than stopping keeps a half-typed edit from being applied to the new map.
    TableCellEditor editor = table.getCellEditor ();
    if (editor != null)
    {
      editor.cancelCellEditing ();
    }
    
    this.map = map.clone ();

    rebuildRows ();    
    // Resetting first stops selectAddress (0) from returning early when address 0 was already
    // selected, so its row is selected again after the rebuild.
    selectedAddress = -1;   // deselect address
    model.fireTableDataChanged ();
    selectAddress (0);
    
    listeners.dispatchChange (new ChangeEvent (this));
  }
  
  final ObjectTable getReference ()
  {
    return reference;
  }
  
  final ObjectTable getMap ()
  {
    // Callers get the result of clone, not the table the panel edits.
    return map.clone ();
  }
  
  final boolean hasValue (int index)
  {
    // A null value means the id has no entry; a negative index is never treated as present.
    if (index >= 0 && map.getValue (index) != null)
    {
      return true;
    }
    return false;
  }
  
  final void initValue (int index)
  {
    if (! hasValue (index))
    {
      // An empty string creates the entry; the rebuilt row shows NONE because an empty value
      // counts as matching.
      map.setValue (index, "");
      rebuildRows ();
      model.fireTableDataChanged ();
    
      listeners.dispatchChange (new ChangeEvent (this));
    }
  }
  
  final void clearValue (int index)
  {
    if (hasValue (index))
    {
      // Setting null removes the entry, so hasValue turns false and the id drops out of the map
      // side of the merge.
      map.setValue (index, (String) null);
      rebuildRows ();
      model.fireTableDataChanged ();
    
      listeners.dispatchChange (new ChangeEvent (this));
    }
  }
  
  public final int getSelectedAddress ()
  {
    return selectedAddress;
  }

  final int indexOfAddress (int address)
  {
    for (int i = 0 ; i < rows.size () ; i++)
    {
      Diagnostic d = (Diagnostic)rows.get (i);
      if (d.id == address)
      {
        return i;
      }
    }
    return -1;
  }
  
  final void selectRow (int row)
  {
    // Reselecting the current row is skipped, so no redundant selection events fire.
    if (row == table.getSelectedRow ())
    {
      return;
    }
    if (row >= 0)
    {
      table.getSelectionModel ().setSelectionInterval (row, row);
      table.scrollRectToVisible (table.getCellRect (row, 0, true));
    }
    else
    {
      table.getSelectionModel ().clearSelection ();
    }
  }
  
  public final void selectAddress (int address)
  {
    if (address == selectedAddress)
    {
      return;
    }
    
    int row = indexOfAddress (address);
    selectRow (row);
    
    // An address without a row clears the table selection but leaves selectedAddress as it was;
    // for example, with 2 selected, selectAddress (7) and no row 7 leaves getSelectedAddress at 2.
    if (row >= 0)
    {
      selectedAddress = address;
    }
  }
  
  public static String formatHex (int id)
  {
    if (id < 0)
    {
      return "";
    }
    // At least two lowercase hex digits: 10 gives "0a", 300 gives "12c".
    return String.format ("%02x", id);
  }
  
  public final void setShowMissing (boolean b)
  {
    showMissing = b;
    rebuildRows ();
    model.fireTableDataChanged ();
  }
  
  public final void addChangeListener (ChangeListener listener)
  {
    listeners.addChangeListener (listener);
  }
}
