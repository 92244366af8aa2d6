/*
 * Relays change events from the TCP settings fields to the panel's own listeners unchanged,
 * asserting it runs on the event dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class TcpSettingsListener implements ChangeListener {
    private TcpSettingsPanel panel;

    TcpSettingsListener(TcpSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent _ev) {
        EventThreads.assertEventDispatchThread();
        panel.listeners.dispatchChange(_ev);
    }
}
