/*
 * Reacts to a change on the dispatch thread and forwards every event, silent or not, to the
 * owner's own listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

/**
 * Passes a changed quantity on to the write request and forwards the event.
 */
final class IntRegisterListener implements ChangeListener
{
    private WriteSingleRegisterPanel owner;


    IntRegisterListener (final WriteSingleRegisterPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onChange (final ChangeEvent event)
    {
        EventThreads.assertEventDispatchThread ();
        // Only a non-silent event reapplies the radix field's Integer value to the value field; a
        // silent event just passes through.
        if (!event.isSilent ())
        {

            owner.valueField.setRadix (((Integer) owner.radixField.getValue ()).intValue ());
        }
        owner.listeners.dispatchChange (event);
    }
}
