package app.modbus;

import java.awt.EventQueue;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ListenerRegistry
    {
    /**
     * Additions and iteration in fire are both synchronized on this registry.
     */
    private List listeners;

    public ListenerRegistry ()
        {
        listeners = new LinkedList ();
        }

    public final synchronized void addListener (CommandListener listener)
        {
        listeners.add (listener);
        }

    // Delivers the event to each listener on the event dispatch thread
    public final synchronized void fire (ConnectionFlags evt)
        {
        Iterator iter = listeners.iterator ();
        while (iter.hasNext ())
            {
            CommandListener listener = (CommandListener) iter.next ();
            EventQueue.invokeLater (new ListenerNotifier (this, listener, evt));
            }
        }
    }
