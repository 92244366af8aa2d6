package app.events;

import java.awt.EventQueue;

/**
 * Utility class to assess event threads.
 */
public final class EventThreads
{
    private EventThreads ()
    {
        // to prevent instantiation
    }


    /**
     * Assert in event dispatch thread.
     */
    public static void assertEventDispatchThread ()
    {
        // Fails fast with IllegalStateException so Swing-state code called from the wrong thread
        // shows up at once.
        if (!EventQueue.isDispatchThread ())
            throw new IllegalStateException ("Not event dispatch thread");
    }


    /**
     * Whether the caller runs in the event dispatch thread.
     * 
     * @return {@code true} in the event dispatch thread.
     */
    public static boolean isEventDispatchThread ()
    {
        return EventQueue.isDispatchThread ();
    }


    /**
     * Assert not in event dispatch thread.
     */
    public static void assertNotEventDispatchThread ()
    {
        // Guards blocking work that must not stall the dispatch thread.
        if (EventQueue.isDispatchThread ())
            throw new IllegalStateException ("Is event dispatch thread");
    }
}
