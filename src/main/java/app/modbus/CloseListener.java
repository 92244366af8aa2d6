/*
 * Forwards each change event, unchanged and including its silent flag, to the panel's own
 * listeners, so they see exactly what this listener received.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class CloseListener implements ChangeListener {

    private WriteSingleRegisterPanel owner;

    CloseListener(WriteSingleRegisterPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        EventThreads.isEventDispatchThread();
        owner.listeners.dispatchChange(ev);
    }

}
