package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

/**
 * Forwards change events to the listeners of an EventCounterPanel.
 */
final class EventForwarder implements ChangeListener
{
	private EventCounterPanel panel;

	EventForwarder(EventCounterPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onChange(ChangeEvent event)
	{
		EventThreads.assertEventDispatchThread();
		// Must run on the event thread. The event is passed on unchanged.
		panel.listeners.dispatchChange(event);
	}
}
