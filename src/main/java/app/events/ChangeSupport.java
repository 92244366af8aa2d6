package app.events;

import java.awt.EventQueue;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Helper class to support firing of {@link ChangeListener} events.
 * <P>
 * 
 * Asynchronous delivery of events in the dispatch thread is supported.
 */
public final class ChangeSupport
{
    /**
     * Created lazily on the first add; stays null until then, and every method treats null the
     * same as an empty list.
     */
    private List listeners = null;


    public ChangeSupport ()
    {
    }

    /**
     * Add a listener.
     * 
     * @param lsnr Listener to add.
     */
    public final synchronized void addChangeListener (final ChangeListener lsnr)
    {
        if (listeners == null)
            listeners = new LinkedList ();
        listeners.add (lsnr);
    }

    /**
     * Remove a listener.
     * 
     * @param lsnr Listener to remove.
     */
    public final synchronized void removeChangeListener (
        final ChangeListener lsnr)
    {
        if (listeners != null)
            listeners.remove (lsnr);
    }


    /**
     * Fire an event.
     * 
     * @param source Event source.
     * @param silent Whether the change is silent.
     */
    public final synchronized void fireChange (final Object source,
                                               final boolean silent)
    {
        // Returns before creating an event object when nobody is listening.
        if ((listeners == null) || (listeners.size () == 0))
        {
            return;
        }

        dispatchChange (new ChangeEvent (source, silent));
    }


    /**
     * Dispatch an event.
     * 
     * @param event Event
     */
    public final synchronized void dispatchChange (final ChangeEvent event)
    {
        if ((listeners == null) || (listeners.size () == 0))
            return;

        // Iterates over a copy, so a listener running on the dispatch thread may add or
        // remove listeners on this same support while the event is delivered.
        final Iterator iterator = new LinkedList (listeners).iterator ();
        while (iterator.hasNext ())
        {
            final ChangeListener listener = (ChangeListener) iterator.next ();
            // The thread check is made for each listener, so off the dispatch thread each listener
            // gets its own queued task and events arrive later in listener order.
            if (EventQueue.isDispatchThread ())
                listener.onChange (event);
            else
                EventQueue.invokeLater (new ChangeEventDispatch (this,
                                                                 listener,
                                                                 event));
        }
    }
}
