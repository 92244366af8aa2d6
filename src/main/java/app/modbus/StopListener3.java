/*
 * Forwards each change event, unchanged and including its silent flag, to the read-ID panel's own
 * listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class StopListener3 implements ChangeListener {

    private ReadDeviceIdPanel owner;

    StopListener3(ReadDeviceIdPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        EventThreads.isEventDispatchThread();
        owner.listeners.dispatchChange(ev);
    }

}
