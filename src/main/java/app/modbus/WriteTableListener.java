/*
 * Copies the panel's stored error handling setting into its option control on any change event,
 * ignoring the event's contents.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class WriteTableListener implements ChangeListener {
    private PollingPanel panel;

    WriteTableListener(PollingPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent evt) {
        panel.errorHandlingOption.setValue(panel.errorHandlingSetting.get());
    }
}
