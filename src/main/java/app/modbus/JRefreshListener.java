/*
 * On each change event, copies the long-messages option's current value into the matching control
 * on the general settings panel.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class JRefreshListener implements ChangeListener
{
	private GeneralSettingsPanel owner;

	JRefreshListener(GeneralSettingsPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		this.owner.longMessagesControl
		.setValue(this.owner.longMessagesOption.get());
	}
}

// end JRefreshListener
