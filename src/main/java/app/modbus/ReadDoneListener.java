package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Count change listener. Copies the count into the data model
 * and passes the event on.
 */
final class ReadDoneListener implements ChangeListener
{
	private ReadInputRegistersPanel owner;
	
	/**
	 * Create count listener.
	 * 
	 * @param	panel			The registers panel
	 */
	ReadDoneListener(ReadInputRegistersPanel panel)
	{
		owner = panel;
	}

	/**
	 * Respond to change event.
	 */
	public final void onChange(ChangeEvent event)
	{
		// Silent events skip the copy into dataModel, but every event is still forwarded to the
		// panel's listeners.
		if (!event.isSilent())
			owner.dataModel.resize((Integer)owner.countField.getValue());
		owner.listeners.dispatchChange(event);
	}
}
