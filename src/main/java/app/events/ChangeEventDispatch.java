/*
 * Runnable that, when the AWT event queue runs it, hands one stored ChangeEvent to one listener;
 * ChangeSupport queues one per listener when firing off the dispatch thread.
 */
package app.events;

/**
 * Convenience class for delivering events in the dispatch thread
 */
final class ChangeEventDispatch implements Runnable
{
    private ChangeListener listener;

    private ChangeEvent event;


    ChangeEventDispatch (final ChangeSupport support,
                         final ChangeListener listener,
                         final ChangeEvent event)
    {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public final void run ()
    {
        this.listener.onChange (event);
    }
}
