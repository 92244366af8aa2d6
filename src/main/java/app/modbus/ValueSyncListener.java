package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.ui.ToggleColumnModel;
import uk.co.norrotec.util.Property;

/**
 * Shows or hides one column of the toggle model from a Boolean property each time that property
 * changes.
 */
final class ValueSyncListener implements ChangeListener {

    private ColumnDescriptor node;
    private ToggleColumnModel target;
    private Property source;

    ValueSyncListener(
        RegisterPanel registration, ToggleColumnModel target, ColumnDescriptor node, Property source) {
        this.target = target;
        this.node = node;
        this.source = source;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        // The descriptor's column index picks the column, and the property must hold a Boolean.
        target.setColumnVisible(node.column, (Boolean) source.get());
    }

}
