package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import modbus.BigValueFlags;

/**
 * Format change listener. Copies the big value flags from the settings
 * into the data model and passes the event on.
 */
final class ResultListener4 implements ChangeListener
{
	private ReadInputRegistersPanel owner;
	private DeviceSettings command;
	
	/**
	 * Create format listener.
	 * 
	 * @param	panel		The registers panel
	 * @param	settings	The device settings
	 */
	ResultListener4(ReadInputRegistersPanel panel, DeviceSettings settings)
	{
		this.owner = panel;
		this.command = settings;
	}

	/**
	 * Respond to change event.
	 */
	public final void onChange(ChangeEvent event)
	{
		// Flags are fetched from settings only for non-silent events. Every event is still
		// forwarded to listeners.
		if (!event.isSilent())
		{
			BigValueFlags flags = command.getBigValues().getOptions();
			owner.dataModel.setDataType(flags);
		}
		owner.listeners.dispatchChange(event);
	}
}
