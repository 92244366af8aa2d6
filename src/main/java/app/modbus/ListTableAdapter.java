/*
 * Forwards Swing list data events to a result table model as the matching table row events. A
 * table built on that model therefore follows insertions, removals and updates in the list.
 */
package app.modbus;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** Passes list data events on to a table model */

final class ListTableAdapter
  implements ListDataListener
{
  private ResultTableModel table;

  ListTableAdapter (ResultTableModel m, RegisterPanel deferred)
  {
    table = m;
  }

  @Override
  public final void intervalAdded (ListDataEvent e)
  {
    table.fireTableRowsInserted (e.getIndex0 (), e.getIndex1 ());
  }

  @Override
  public final void intervalRemoved (ListDataEvent e)
  {
    table.fireTableRowsDeleted (e.getIndex0 (), e.getIndex1 ());
  }

  @Override
  public final void contentsChanged (ListDataEvent e)
  {
    int i0 = e.getIndex0 ();
    int i1 = e.getIndex1 ();
    // Two negative indices mean there is no range, so nothing fires. An index0 below zero with
    // index1 of 0 means all rows changed. Otherwise the range is reported, so indices 2 and 5
    // update rows 2 to 5.
    if (i0 < 0 && i1 < 0)
      return;
    else if (i0 < 0 && i1 == 0)
      // Special case used to indicate all contents changed
      table.fireTableDataChanged ();
    else
      table.fireTableRowsUpdated (i0, i1);
  }
}
