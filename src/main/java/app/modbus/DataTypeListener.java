package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Unit;

/**
 * Data type change listener. Sets the datatype in the model.
 */
final class DataTypeListener implements ChangeListener
{
	private ReadInputRegistersPanel owner;
	
	/**
	 * Create data type listener.
	 * 
	 * @param	panel		The registers panel
	 */
	DataTypeListener(ReadInputRegistersPanel panel)
	{
		owner = panel;
	}

	/**
	 * Data type did change.
	 */
	public final void onChange(ChangeEvent event)
	{
		// The data type is applied and the buttons are enabled only for non-silent events.
		// Forwarding always happens.
		if (!event.isSilent())
		{
			Unit unit = (Unit)owner.dataTypeField.getValue();
			owner.dataModel.setFormat(unit);

			/*
			 * Turn buttons on
			 */
			owner.setEditable(true);
		}
		owner.listeners.dispatchChange(event);
	}
}
