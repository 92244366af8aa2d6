/*
 * Relays change events to the write panel's listeners unchanged, asserting it runs on the event
 * dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class TraceForwardListener implements ChangeListener {
    private HighLevelWritePanel panel;

    TraceForwardListener(HighLevelWritePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent _ev) {
        EventThreads.assertEventDispatchThread();
        panel.listeners.dispatchChange(_ev);
    }
}
