package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Radix listener. Sets the radix in the model.
 */
final class InputRegistersRadixListener implements ChangeListener
{
	private ReadInputRegistersPanel owner;
	
	/**
	 * Create radix listener.
	 * 
	 * @param	panel		The registers panel
	 */
	InputRegistersRadixListener(ReadInputRegistersPanel panel)
	{
		owner = panel;
	}

	/**
	 * Respond to change event.
	 */
	public final void onChange(ChangeEvent event)
	{
		// Silent events skip setting the radix, but every event is still forwarded to the panel's
		// listeners.
		if (!event.isSilent())
			owner.dataModel.setBase((Integer)owner.radixField.getValue());
		// Dispatched after setBase, so listeners see the model already in the new radix.
		owner.listeners.dispatchChange(event);
	}
}
