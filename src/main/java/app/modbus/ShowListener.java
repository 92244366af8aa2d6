/*
 * On each change event, copies the enforce-count option's current value into the matching control
 * on the general settings panel.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ShowListener implements ChangeListener
{
	private GeneralSettingsPanel owner;

	ShowListener(GeneralSettingsPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		this.owner.enforceCountControl.setValue(this.owner.enforceCountOption.get());
	}
}

// end ShowListener
