package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Keeps the values model's base in step with the radix field and relays the field's events.
 */
final class WriteRegistersRadixListener implements ChangeListener {
    private WriteRegistersPanel panel;

    WriteRegistersRadixListener(WriteRegistersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent event) {
        // Silent events leave the model's radix alone; every event is still forwarded to the
        // panel's listeners.
        if (!event.isSilent())
            panel.valuesModel.setBase(((Integer) panel.radixField.getValue()).intValue());
        panel.listeners.dispatchChange(event);
    }
}
