package app.modbus;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * Swing combo model backed by the owner's item list and selection. Registering the listener keeps
 * the combo in step with selection changes.
 */
final class ComboBoxModelAdapter implements ComboBoxModel {
    ComboBoxModelAdapter(DeferredCheck lab) {
        this.owner = lab;
        owner.selection.addListener(new ComboSelectionListener(this, owner));
    }

    @Override
    public final int getSize() {
        // The size comes from itemList, but elements come from the items array, so the two must
        // hold the same entries.
        return owner.itemList.size();
    }

    @Override
    public final void setSelectedItem(Object item) {
        owner.selection.setValue((ComboItem)item);
    }

    @Override
    public final Object getSelectedItem() { return owner.selection.getValue(); }

    @Override
    public final void addListDataListener(ListDataListener l) {
        owner.listDataListeners.addListener(l);
    }
    
    @Override
    public final void removeListDataListener(ListDataListener l) {
        owner.listDataListeners.removeListener(l);
    }

    @Override
    public final Object getElementAt(int idx) {
        return owner.items[idx];
    }

    final DeferredCheck owner;
}
