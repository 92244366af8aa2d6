package app.modbus;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * Exposes the register set's list and selection as a combo box model.
 */
final class RegisterComboModel implements ComboBoxModel
{
    final RegisterSet owner;

    @Override
    public int getSize()
    {
        return owner.registers.size();
    }

    @Override
    public void setSelectedItem (Object o)
    {
        owner.selected.setValue ((CommandState) o);
    }

    @Override
    public Object getSelectedItem()
    {
        return owner.selected.getValue();
    }

    @Override
    public void addListDataListener (ListDataListener l)
    {
        owner.listDataListeners.add (l);
    }

    @Override
    public void removeListDataListener (ListDataListener l)
    {
        owner.listDataListeners.remove (l);
    }

    @Override
    public Object getElementAt (int index)
    {
        return owner.registers.get (index);
    }

    RegisterComboModel (RegisterSet set)
    {
        owner = set;
        // Selection changes are forwarded to the combo box listeners.
        set.selected.addListener (new SelectionForwarder (this, set));
    }

}
