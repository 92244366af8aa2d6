package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

// TimeoutListener: copies the data count input into the request, then
// passes the event on.
//
final class TimeoutListener2
    implements ChangeListener
    {
    private ReadHoldingRegistersPanel owner;

    TimeoutListener2 (ReadHoldingRegistersPanel owner)
        { this.owner = owner; }

    @Override
    public final void onChange
        (ChangeEvent       event)
        { if (!event.isSilent())
              owner.request.setBase (owner.radixField.getRadix());
          owner.listeners.dispatchChange      (event);
        }
    }
