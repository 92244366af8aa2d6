/*
 * Resizes the write-registers panel's value model to the count field's integer on non-silent
 * changes, then forwards every change to the panel's listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class CountSyncListener2 implements ChangeListener {
    private WriteRegistersPanel panel;

    CountSyncListener2(WriteRegistersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent event) {
        if (!event.isSilent())
            panel.valuesModel.resize(((Integer) panel.countInput.getValue()).intValue());
        panel.listeners.dispatchChange(event);
    }
}
