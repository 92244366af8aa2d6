/*
 * Copies the panel's stored delay setting into its delay field on any change event, ignoring the
 * event's contents.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ReadTableListener implements ChangeListener {
    private PollingPanel panel;

    ReadTableListener(PollingPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent evt) {
        panel.delayField.setValue(panel.delaySetting.get());
    }
}
