/*
 * Keeps both masks in the unit system of the data value, and forwards each event to the owner's
 * listeners on the dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;
import uk.co.norrotec.util.Unit;

/**
 * Passes a changed data value on to both masks and forwards the event.
 */
final class ObjectSyncListener implements ChangeListener
{
    private MaskWriteRegisterPanel owner;


    ObjectSyncListener (final MaskWriteRegisterPanel owner)
    {
        this.owner = owner;
    }


    @Override
    public final void onChange (final ChangeEvent event)
    {
        EventThreads.assertEventDispatchThread ();
        // Only a non-silent event reads the data value and applies it to the AND mask and the OR
        // mask.
        if (!event.isSilent ())
        {
            final Unit dataValue = (Unit) owner.dataValue.getValue ();
            owner.andMask.setUnitSystem (dataValue);
            owner.orMask.setUnitSystem (dataValue);
        }
        // Forwarding happens for silent events as well, so downstream listeners always see the
        // event and can check its silent flag.
        owner.listeners.dispatchChange (event);
    }
}
