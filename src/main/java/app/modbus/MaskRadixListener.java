package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

/**
 * Passes a changed radix on to both masks and forwards the event.
 */
final class MaskRadixListener implements ChangeListener
{
    private MaskWriteRegisterPanel owner;


    MaskRadixListener (final MaskWriteRegisterPanel owner)
    {
        this.owner = owner;
    }


    @Override
    public final void onChange (final ChangeEvent event)
    {
        // Radix changes reach the masks' Swing state, so only the dispatch thread may do it.
        EventThreads.assertEventDispatchThread ();
        // Silent events are forwarded unchanged without pushing the radix into either mask,
        // which avoids feedback loops.
        if (!event.isSilent ())
        {
            // The radix field must hold an Integer, and null throws NullPointerException on
            // intValue.
            final int radix = ((Integer) owner.radixField.getValue ()).intValue ();
            owner.andMask.setRadix (radix);
            owner.orMask.setRadix (radix);
        }
        // Dispatched last, so listeners see both masks already set to the new radix.
        owner.listeners.dispatchChange (event);
    }
}
