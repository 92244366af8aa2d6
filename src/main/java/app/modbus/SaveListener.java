/*
 * On each change event, copies the max-PDU-size option's current value into the matching control
 * on the general settings panel.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SaveListener implements ChangeListener
{
	private GeneralSettingsPanel owner;

	SaveListener(GeneralSettingsPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		this.owner.maxPduSizeControl.setValue(
			this.owner.maxPduSizeOption.get());
	}
}

// end SaveListener
