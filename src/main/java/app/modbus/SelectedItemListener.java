/*
 * Copies a check-box menu item's selected state into a Boolean property each time the item fires.
 * SyncSelectedItem carries the property's value back the other way.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

import uk.co.norrotec.util.Property;

final class SelectedItemListener implements ActionListener {

    private Property source;
    private JCheckBoxMenuItem item;

    SelectedItemListener(RegisterPanel registration, Property source, JCheckBoxMenuItem item) {
        this.source = source;
        this.item = item;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        source.set(item.isSelected());
    }
}
