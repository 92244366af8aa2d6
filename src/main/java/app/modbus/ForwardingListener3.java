/*
 * Checks that it runs on the event dispatch thread, then passes each change event unchanged to the
 * panel's listeners. Silent events are forwarded too, since nothing here tests isSilent.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

// ForwardingListener: passes change events on to ReadHoldingRegistersPanel's
// listeners.
//
final class ForwardingListener3
    implements ChangeListener
    {
    private ReadHoldingRegistersPanel owner;

    ForwardingListener3 (ReadHoldingRegistersPanel owner)
        { this.owner = owner; }

    @Override
    public final void onChange
        (ChangeEvent       event)
        { EventThreads.assertEventDispatchThread();
          owner.listeners.dispatchChange (event);
        }
    }
