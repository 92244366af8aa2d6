package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;
import uk.co.norrotec.util.Unit;

/**
 * Passes a changed data value on to the write request, marks the owner
 * modified and forwards the event.
 */
final class ObjectRegisterListener implements ChangeListener
{
    private WriteSingleRegisterPanel owner;


    ObjectRegisterListener (final WriteSingleRegisterPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onChange (final ChangeEvent event)
    {
        // Must run on the dispatch thread because it changes request and modified state.
        EventThreads.assertEventDispatchThread ();
        // Only a non-silent change copies the value and marks the owner modified; silent ones are
        // just forwarded.
        if (!event.isSilent ())
        {
            final Unit value = (Unit) owner.typeField.getValue ();
            owner.valueField.setUnitSystem (value);
            owner.setEditable (true);
        }
        owner.listeners.dispatchChange (event);
    }
}
