package app.events;

import java.util.EventListener;

/**
 * 
 * Listen for a general change.
 * <P>
 * 
 * Events are delivered (via {@code onChange}) in the AWT dispatch thread.
 */
public interface ChangeListener extends EventListener
{
    /**
     * Notify a change.
     * 
     * @param event Change event.
     */
    public void onChange (final ChangeEvent event);
}
