package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

// RetryListener: copies the count input into the request, then passes the
// event on.
//
final class RetryListener
    implements ChangeListener
    {
    private ReadHoldingRegistersPanel owner;

    RetryListener (ReadHoldingRegistersPanel owner)
        { this.owner = owner; }

    @Override
    public final void onChange
        (ChangeEvent       event)
        { if (!event.isSilent())
              owner.request.resize ((Integer) owner.count.getValue());
          owner.listeners.dispatchChange  (event);
        }
    }
