package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

/**
 * Passes a changed quantity on to both masks and forwards the event.
 */
final class IntSyncListener implements ChangeListener
{
    private MaskWriteRegisterPanel owner;


    IntSyncListener (final MaskWriteRegisterPanel owner)
    {
        this.owner = owner;
    }


    @Override
    public final void onChange (final ChangeEvent event)
    {
        // Quantity changes reach the masks' Swing state, so only the dispatch thread may do it.
        EventThreads.assertEventDispatchThread ();
        // Silent events are forwarded unchanged without pushing the quantity into either mask,
        // which avoids feedback loops.
        if (!event.isSilent ())
        {
            final int quantityValue = ((Integer) owner.radixField.getValue ()).intValue ();
            owner.andMask.setRadix (quantityValue);
            owner.orMask.setRadix (quantityValue);
        }
        owner.listeners.dispatchChange (event);
    }
}
