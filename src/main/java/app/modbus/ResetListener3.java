/*
 * Forwards every change event to the write-registers panel's listeners on the asserted event
 * dispatch thread, without touching the panel's model.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class ResetListener3 implements ChangeListener {
    private WriteRegistersPanel panel;

    ResetListener3(WriteRegistersPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent event) {
        EventThreads.assertEventDispatchThread();
        panel.listeners.dispatchChange(event);
    }
}
