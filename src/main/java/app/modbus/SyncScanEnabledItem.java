/*
 * Whenever the read-log property changes, the check-box menu item's selection is set from its
 * Boolean value, keeping the menu in step with the property.
 */
package app.modbus;

import javax.swing.JCheckBoxMenuItem;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SyncScanEnabledItem implements ChangeListener {

    private MainFrame owner;
    private JCheckBoxMenuItem item;

    SyncScanEnabledItem(MainFrame owner, JCheckBoxMenuItem item) {
	this.owner = owner;
	this.item = item;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
	item.setSelected((Boolean) owner.readLogEvents.get());
    }

}
