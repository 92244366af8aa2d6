/*
 * On each change event, copies the extra option's current value into the matching control on the
 * general settings panel.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ReadListener implements ChangeListener
{
	private GeneralSettingsPanel owner;

	ReadListener(GeneralSettingsPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		this.owner.extraControl.setValue(this.owner.extraOption.get());
	}
}

// end ReadListener
