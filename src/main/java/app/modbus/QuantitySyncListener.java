package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class QuantitySyncListener implements ChangeListener {
    private WriteRegistersPanel panel;

    QuantitySyncListener(WriteRegistersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent event) {
        // Silent events leave the model's quantity alone; every event is still forwarded to the
        // panel's listeners.
        if (!event.isSilent())
            panel.valuesModel.setBase(((Integer) panel.radixField.getValue()).intValue());
        panel.listeners.dispatchChange(event);
    }
}
