/*
 * Forwards every change event to the interface settings panel by calling its notifyChanged method.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ShutdownListener implements ChangeListener
{
	private InterfaceSettingsPanel owner;

	ShutdownListener(InterfaceSettingsPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		this.owner.notifyChanged();
	}
}

// end ShutdownListener
