/*
 * On user edits, sets a raw data panel's send count to the number of values in its send table,
 * then forwards every event.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class WriteListener2 implements ChangeListener
    {
    private RawDataPanel owner;

    WriteListener2 (RawDataPanel owner)
        {
        this.owner = owner;
        }

    @Override
    public final void onChange (ChangeEvent evt)
        {
        // For example, a send table holding 4 values sets the count to 4; silent events skip this
        // step.
        if (! evt.isSilent())
            {
            owner.sendCount.setValue (Integer.valueOf (owner.sendData.getValues ().length));
            }
        owner.listeners.dispatchChange (evt);
        }
    }
