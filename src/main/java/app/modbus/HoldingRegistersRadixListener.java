package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

// HoldingRegistersRadixListener: copies the radix into the request, then
// passes the event on.
//
final class HoldingRegistersRadixListener
    implements ChangeListener
    {
    private ReadHoldingRegistersPanel owner;

    HoldingRegistersRadixListener (ReadHoldingRegistersPanel owner)
        { this.owner = owner; }

    @Override
    public final void onChange
        (ChangeEvent       event)
        { if (!event.isSilent())
              owner.request.setBase (owner.radixField.getRadix());
          owner.listeners.dispatchChange      (event);
        }
    }
