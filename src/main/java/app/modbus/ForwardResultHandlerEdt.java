/*
 * Relays each change event unchanged to the read exception status panel's listeners, after
 * checking that the call arrives on the event dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class ForwardResultHandlerEdt implements ChangeListener
{
    private ReadExceptionStatusPanel owner;

    ForwardResultHandlerEdt(final ReadExceptionStatusPanel owner)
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
