/*
 * Copies the address field's value into the write-registers panel's value model as its start
 * address on non-silent changes, then forwards every change to the panel's listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class AddressSyncListener implements ChangeListener {
    private WriteRegistersPanel panel;

    AddressSyncListener(WriteRegistersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent event) {
        if (!event.isSilent())
            panel.valuesModel.setStartAddress(((Integer) panel.addressField.getValue()).intValue());
        panel.listeners.dispatchChange(event);
    }
}
