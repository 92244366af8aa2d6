/*
 * On user edits, resizes a raw data panel's send table to its send count value, then forwards
 * every event to the panel's listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SlaveListener implements ChangeListener
    {
    private RawDataPanel owner;

    SlaveListener (RawDataPanel owner)
        {
        this.owner = owner;
        }

    @Override
    public final void onChange (ChangeEvent evt)
        {
        // For example, a send count of 6 gives setCount(6); silent events skip the resize.
        if (! evt.isSilent())
            {
            owner.sendData.setCount (((Integer) owner.sendCount.getValue ()).intValue ());
            }
        owner.listeners.dispatchChange (evt);
        }
    }
