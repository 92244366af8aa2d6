/*
 * Change listener that passes each change event on to the change support of a read coils panel.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class ConnectionListener implements ChangeListener
    {
    private ReadCoilsPanel command;

    ConnectionListener (ReadCoilsPanel command)
        {
        this.command = command;
        }

    @Override
    public final void onChange (ChangeEvent event)
        {
        // Checks that the call is on the event dispatch thread before the panel's listeners see
        // the event.
        EventThreads.assertEventDispatchThread();
        command.changeSupport.dispatchChange(event);
        }
    }
