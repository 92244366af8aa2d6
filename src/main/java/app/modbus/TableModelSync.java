/*
 * Relays list change events to the command table model as the matching table events, so a table on
 * that model redraws inserted, removed or changed rows.
 */
package app.modbus;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class TableModelSync implements ListDataListener {

  // ------------------------------------------------------------------------

  private CommandTableModel model;

  // ------------------------------------------------------------------------

  TableModelSync(CommandTableModel model, CommandPanel panel) {
    this.model = model;
  }

  // ------------------------------------------------------------------------

  @Override
  public final void intervalAdded(ListDataEvent e) {
    model.fireTableRowsInserted(e.getIndex0(), e.getIndex1());
  }

  // ------------------------------------------------------------------------

  @Override
  public final void intervalRemoved(ListDataEvent e) {
    model.fireTableRowsDeleted(e.getIndex0(), e.getIndex1());
  }

  // ------------------------------------------------------------------------

  @Override
  public final void contentsChanged(ListDataEvent e) {
    int index1 = e.getIndex0();
    int index2 = e.getIndex1();

    // The index pair chooses the event. If both are negative, nothing happens; (-1, 0) refreshes
    // the whole table; anything else updates rows index0 to index1, so (2, 5) updates rows 2
    // through 5.
    if (index1 < 0 && index2 < 0)
      ;

    else if (index1 < 0 && index2 == 0)
      model.fireTableDataChanged();

    else
      model.fireTableRowsUpdated(index1, index2);
  }
}
