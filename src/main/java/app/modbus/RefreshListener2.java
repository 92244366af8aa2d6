/*
 * Forwards any change event to the polling panel's fireChanged, without passing the event itself
 * on.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class RefreshListener2 implements ChangeListener {
    private PollingPanel panel;

    RefreshListener2(PollingPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent event) {
        panel.fireChanged();
    }
}
