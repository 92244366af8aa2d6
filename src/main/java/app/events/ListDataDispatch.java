/*
 * Runnable queued by ListDataSupport off the dispatch thread; running it calls
 * dispatchListDataEvent again, which, now on the dispatch thread, delivers the event to each
 * listener.
 */
package app.events;

import javax.swing.event.ListDataEvent;

/**
 * Convenience class for delivering events in the dispatch thread
 */
final class ListDataDispatch implements Runnable
{
    private ListDataEvent event;
    private ListDataSupport support;


    ListDataDispatch (final ListDataSupport support, final ListDataEvent event)
    {
        this.support = support;
        this.event = event;
    }

    @Override
    public final void run ()
    {
        support.dispatchListDataEvent (event);
    }
}
