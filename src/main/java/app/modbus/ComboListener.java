/*
 * On each change event, copies the current timeout option value into the panel's timeout control,
 * keeping the control in step with the option.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ComboListener implements ChangeListener
{
	private GeneralSettingsPanel owner;

	ComboListener(GeneralSettingsPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		this.owner.timeoutControl.setValue(
			this.owner.timeoutOption.get());
	}
}

// end ComboListener
