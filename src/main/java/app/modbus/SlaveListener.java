package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Resizes the data area to the count field on non-silent changes, then forwards the event.
 */
final class SlaveListener implements ChangeListener
    {
    private WriteDataPanel owner;

    SlaveListener (WriteDataPanel owner)
        {
        this.owner = owner;
        }

    @Override
    public final void onChange (ChangeEvent evt)
        {
        if (! evt.isSilent())
            {
            owner.dataArea.setSize (((Integer) owner.countField.getValue ()).intValue ());
            }
        owner.listeners.dispatchChange (evt);
        }
    }
