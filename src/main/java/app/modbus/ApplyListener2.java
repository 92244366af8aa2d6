/*
 * Clears the panel's master list on any change event, then enables its buttons only when the panel
 * reports itself valid.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ApplyListener2 implements ChangeListener {
    private PollingPanel panel;

    ApplyListener2(PollingPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent event) {
        panel.masterList.clear();
        panel.setButtonsEnabled(panel.isValid());
    }
}
