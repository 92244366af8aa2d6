package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Length listener. Sets the length in the model.
 */
final class ReadCountListener implements ChangeListener
{
	private ReadInputRegistersPanel owner;
	
	/**
	 * Create length listener.
	 * 
	 * @param	panel		The registers panel
	 */
	ReadCountListener(ReadInputRegistersPanel panel)
	{
		owner = panel;
	}

	/**
	 * Respond to change event.
	 */
	public final void onChange(ChangeEvent event)
	{
		// Silent events skip setting the length, but every event is still forwarded to the panel's
		// listeners.
		if (!event.isSilent())
			owner.dataModel.setBase((Integer)owner.radixField.getValue());
		owner.listeners.dispatchChange(event);
	}
}
