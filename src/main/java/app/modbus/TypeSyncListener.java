/*
 * On non-silent changes, applies the type chosen in the panel's values input to its value model
 * and makes the panel editable. Every change is then forwarded to the panel's listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Unit;

final class TypeSyncListener implements ChangeListener {
    private WriteRegistersPanel panel;

    TypeSyncListener(WriteRegistersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent event) {
        if (!event.isSilent()) {
            Unit type = (Unit) panel.valuesInput.getValue();
            panel.valuesModel.setFormat(type);
            panel.setEditable(true);
        }
        panel.listeners.dispatchChange(event);
    }
}
