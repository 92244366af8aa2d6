/*
 * Change listener that passes each change event on to the listeners registered on a custom command
 * panel.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class ChangeForwarder implements ChangeListener
    {
    private CustomCommandPanel panel;

    ChangeForwarder (CustomCommandPanel panel)
        {
        this.panel = panel;
        }

    @Override
    public final void onChange (ChangeEvent eve)
        {
        // Checks that the call is on the event dispatch thread before the panel's listeners see
        // the event.
        EventThreads.assertEventDispatchThread ();
        panel.listeners.dispatchChange (eve);
        }
    }
