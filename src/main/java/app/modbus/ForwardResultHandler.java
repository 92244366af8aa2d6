/*
 * Relays each change event unchanged to the diagnostics panel's listeners, after asserting that it
 * runs on the event dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class ForwardResultHandler implements ChangeListener
{
    private DiagnosticsPanel owner;

    ForwardResultHandler(final DiagnosticsPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onChange(final ChangeEvent event)
    {
        EventThreads.assertEventDispatchThread();
        owner.listeners.dispatchChange(event);
    }
}
