/*
 * On each change event, copies the request-delay option's current value into the matching control
 * on the general settings panel.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class WriteListener implements ChangeListener
{
	private GeneralSettingsPanel owner;
	
	WriteListener(GeneralSettingsPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		this.owner.requestDelayControl.setValue(this.owner.requestDelayOption.get());
	}
}

// end WriteListener
