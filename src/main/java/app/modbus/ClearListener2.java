package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

/**
 * Listener that checks it runs on the event dispatch thread and
 * passes the event on.
 */
final class ClearListener2 implements ChangeListener
{
	private ReadInputRegistersPanel owner;
	
	/**
	 * Create listener.
	 * 
	 * @param panel The registers panel
	 */
	ClearListener2(ReadInputRegistersPanel panel)
	{
		owner = panel;
	}

	/**
	 * Respond to change event.
	 */
	public final void onChange(ChangeEvent event)
	{
		// Fails unless called on the event dispatch thread, so forwarded listeners only run there.
		EventThreads.assertEventDispatchThread();
		owner.listeners.dispatchChange(event);
	}
}
