/*
 * Wraps another list cell renderer. Each rendered cell's tooltip is set to the name of the
 * matching row of the owning address field's owner, or cleared.
 */
package app.modbus;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class TooltipCellRenderer
  implements ListCellRenderer
{
  private ListCellRenderer delegate;
  private AddressComboField owner;

  /**
   * The RegisterList argument is not used.
   */
  TooltipCellRenderer (AddressComboField l, RegisterList o, ListCellRenderer d)
  {
    owner = l;
    delegate = d;
  }

  @Override
  public final Component getListCellRendererComponent (
    JList list,
    Object value,
    int index,
    boolean isSelected,
    boolean cellHasFocus)
  {
    JComponent c = (JComponent)delegate.getListCellRendererComponent (
      list, value, index, isSelected, cellHasFocus);
    String tooltip = null;
    // An index outside the rows array, such as -1, or an empty name leaves the tooltip null. This
    // clears any tooltip left on a reused component from an earlier cell.
    if (index >= 0 && index < owner.owner.rows.length)
    {
      String nt = owner.owner.rows[index].getName ();
      if (! nt.equals (""))
        tooltip = nt;
    }
    c.setToolTipText (tooltip);
    return c;
  }
}
