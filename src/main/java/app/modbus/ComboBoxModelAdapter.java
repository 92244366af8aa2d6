/*
 * Adapts a RegisterList to a Swing combo box model: the elements come from the list's rows array,
 * the selection is read and written through its selection property, and data listeners are kept in
 * its listDataSupport. A RepaintListener is hooked to that selection when the adapter is built.
 */
package app.modbus;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

final class ComboBoxModelAdapter implements ComboBoxModel {
    ComboBoxModelAdapter(RegisterList lab) {
        this.owner = lab;
        owner.selection.addListener(new RepaintListener(this, owner));
    }

    @Override
    public final int getSize() {
        // The size and the elements both come from the rows array, so the two always
        // agree.
        return owner.rows.length;
    }

    @Override
    public final void setSelectedItem(Object item) {
        // Any item that is not a Register makes this cast throw ClassCastException.
        owner.selection.set((Register)item);
    }

    @Override
    public final Object getSelectedItem() { return owner.selection.get(); }

    @Override
    public final void addListDataListener(ListDataListener l) {
        owner.listDataSupport.addListDataListener(l);
    }
    
    @Override
    public final void removeListDataListener(ListDataListener l) {
        owner.listDataSupport.removeListDataListener(l);
    }

    @Override
    public final Object getElementAt(int idx) {
        return owner.rows[idx];
    }

    final RegisterList owner;
}
