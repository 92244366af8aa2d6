/*
 * On each change event, copies the strict-checking option's current value into the matching
 * control on the general settings panel.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class IRefreshListener implements ChangeListener
{
	private GeneralSettingsPanel owner;

	IRefreshListener(GeneralSettingsPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		this.owner.strictCheckingControl
		.setValue(this.owner.strictCheckingOption.get());
	}
}

// end IRefreshListener
