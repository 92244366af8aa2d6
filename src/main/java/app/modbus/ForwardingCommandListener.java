/*
 * Passes each change event from the command editor on, unchanged, to the panel's listener set,
 * after checking that the call is on the event dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

/**
 * Forward events from the command editor to the current listeners
 */
final class ForwardingCommandListener implements ChangeListener {

    private ReadDiscreteInputsPanel owner;

    ForwardingCommandListener(
            ReadDiscreteInputsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onChange(ChangeEvent ev) {
        EventThreads.assertEventDispatchThread();
        owner.listeners.dispatchChange(ev);
    }
}
