package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Address change listener. Copies the address into the data model
 * and passes the event on.
 */
final class WriteDoneListener implements ChangeListener
{
	private ReadInputRegistersPanel owner;
	
	/**
	 * Create address listener.
	 * 
	 * @param	panel		The registers panel
	 */
	WriteDoneListener(ReadInputRegistersPanel panel)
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
			owner.dataModel.setStartAddress((Integer)owner.addressField.getValue());
		owner.listeners.dispatchChange(event);
	}
}
