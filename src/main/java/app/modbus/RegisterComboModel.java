/*
 * Presents a command list to a Swing combo box. Items are read directly from owner.commands, the
 * selection lives in owner.selection, and data listeners are kept by owner.dataEvents. The
 * constructor attaches a RefreshHandler2 to the selection.
 */
package app.modbus;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

final class RegisterComboModel implements ComboBoxModel
{
    final CommandList owner;

    @Override
    public int getSize()
    {
        return owner.commands.size();
    }

    @Override
    public void setSelectedItem (Object o)
    {
        // Any item that is not a CommandState throws ClassCastException.
        owner.selection.set ((CommandState) o);
    }

    @Override
    public Object getSelectedItem()
    {
        return owner.selection.get();
    }

    @Override
    public void addListDataListener (ListDataListener l)
    {
        owner.dataEvents.addListDataListener (l);
    }

    @Override
    public void removeListDataListener (ListDataListener l)
    {
        owner.dataEvents.removeListDataListener (l);
    }

    @Override
    public Object getElementAt (int index)
    {
        return owner.commands.get (index);
    }

    RegisterComboModel (CommandList set)
    {
        owner = set;
        set.selection.addListener (new RefreshHandler2 (this, set));
    }

}
