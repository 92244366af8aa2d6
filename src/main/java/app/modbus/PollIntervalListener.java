package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

// PollIntervalListener: copies the address input into the request, then
// passes the event on.
//
final class PollIntervalListener
    implements ChangeListener
    {
    private ReadHoldingRegistersPanel owner;

    PollIntervalListener (ReadHoldingRegistersPanel owner)
        { this.owner = owner; }

    @Override
    public final void onChange
        (ChangeEvent       event)
        { if (!event.isSilent())
              owner.request.setStartAddress ((Integer) owner.address.getValue());
          owner.listeners.dispatchChange  (event);
        }
    }
