package app.events;

import java.awt.EventQueue;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * 
 * Helper class to support firing of {@link ListDataListener} events.
 * <P>
 * 
 * Asynchronous delivery of events in the dispatch thread is supported.
 */
public final class ListDataSupport
{
    /**
     * Created lazily on the first add; null is handled the same as empty.
     */
    private List listeners = null;


    public ListDataSupport ()
    {
    }


    /**
     * Add a listener
     * 
     * @param lsnr Listener to add
     */
    public final synchronized void addListDataListener (final ListDataListener lsnr)
    {
        if (listeners == null)
            listeners = new LinkedList ();
        listeners.add (lsnr);
    }


    /**
     * Remove a listener
     * 
     * @param lsnr Listener to remove
     */
    public final synchronized void removeListDataListener (final ListDataListener lsnr)
    {
        if (listeners != null)
            listeners.remove (lsnr);
    }


    /**
     * Fire a ListDataEvent.INTERVAL_ADDED event
     * 
     * @param source Event source
     * @param index0 First index
     * @param index1 Last index
     */
    public final void fireIntervalAdded (final Object source,
                                         final int index0,
                                         final int index1)
    {
        fireListDataEvent (source,
                           ListDataEvent.INTERVAL_ADDED,
                           index0,
                           index1);
    }


    /**
     * Fire a ListDataEvent.INTERVAL_REMOVED event
     * 
     * @param source Event source
     * @param index0 First index
     * @param index1 Last index
     */
    public final void fireIntervalRemoved (final Object source,
                                           final int index0,
                                           final int index1)
    {
        fireListDataEvent (source,
                           ListDataEvent.INTERVAL_REMOVED,
                           index0,
                           index1);
    }


    /**
     * Fire a ListDataEvent.CONTENTS_CHANGED event
     * 
     * @param source Event source
     * @param index0 First index
     * @param index1 Last index
     */
    public final void fireContentsChanged (final Object source,
                                           final int index0,
                                           final int index1)
    {
        fireListDataEvent (source,
                           ListDataEvent.CONTENTS_CHANGED,
                           index0,
                           index1);
    }


    /**
     * Fire a list data event
     * 
     * @param source Event source
     * @param type One of ListDataEvent.INTERVAL_ADDED,
     *            ListDataEvent.INTERVAL_REMOVED, ListDataEvent.CONTENTS_CHANGED
     * @param index0 First index
     * @param index1 Last index
     */
    private synchronized void fireListDataEvent (final Object source,
                                                 final int type,
                                                 final int index0,
                                                 final int index1)
    {
        // Returns before building a ListDataEvent when there are no listeners.
        if ((listeners == null) || (listeners.size () == 0))
            return;
        dispatchListDataEvent (new ListDataEvent (source,
                                                  type,
                                                  index0,
                                                  index1));
    }


    /**
     * Dispatch a list data event
     * 
     * @param event Event
     */
    public final synchronized void dispatchListDataEvent (final ListDataEvent event)
    {
        // Checked again here because this is also called directly and later from ListDataDispatch,
        // by which time listeners may have been removed.
        if ((listeners == null) || (listeners.size () == 0))
        {
            return;
        }

        // Off the dispatch thread the whole event is queued once, and the listener list is read
        // only when it runs, so listeners added before then also receive it.
        if (EventQueue.isDispatchThread ())
        {
            final Iterator iterator = new LinkedList (listeners).iterator ();
            while (iterator.hasNext ())
            {
                final ListDataListener next = (ListDataListener) iterator.next ();
                // Any event type other than the three ListDataEvent constants is passed to no
                // listener.
                switch (event.getType ())
                {
                    case ListDataEvent.INTERVAL_ADDED:
                        next.intervalAdded (event);
                        break;

                    case ListDataEvent.INTERVAL_REMOVED:
                        next.intervalRemoved (event);
                        break;

                    case ListDataEvent.CONTENTS_CHANGED:
                        next.contentsChanged (event);
                        break;
                }
            }
        }
        else
        {
            EventQueue.invokeLater (new ListDataDispatch (this, event));
        }
    }
}
