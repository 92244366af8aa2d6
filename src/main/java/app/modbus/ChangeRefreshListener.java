package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ChangeRefreshListener implements ChangeListener
{
	private BigValuesPanel owner;

	/**
	 * Create change listener to reload values.
	 *
	 * @param	panel	The values panel
	 */
	ChangeRefreshListener(BigValuesPanel panel)
	{
		owner = panel;
	}

	/**
	 * Respond to change event.
	 *
	 * @param	event	The change event
	 */
    public final void onChange(ChangeEvent event)
    {
		// Reloads on every change event; silent events are not filtered out.
		owner.loadValues();
    }
}
