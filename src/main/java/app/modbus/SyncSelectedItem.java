/*
 * Sets a check-box menu item's selection from a Boolean property whenever that property changes.
 * It is the reverse of SelectedItemListener, so the menu and the property stay in step in both
 * directions.
 */
package app.modbus;

import javax.swing.JCheckBoxMenuItem;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Property;

final class SyncSelectedItem implements ChangeListener {
    
    private JCheckBoxMenuItem item;
    private Property source;

    SyncSelectedItem(RegisterPanel registration, JCheckBoxMenuItem item, Property source) {
        this.item = item;
        this.source = source;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        item.setSelected((Boolean) source.get());
    }

}
