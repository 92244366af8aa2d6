/*
 * Relays every change event it receives to the owning AddressMappingPanel's own change
 * notification.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class CloseListener2 implements ChangeListener
{
	private AddressMappingPanel owner;

	CloseListener2(AddressMappingPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void onChange(ChangeEvent event)
	{
		owner.fireChanged();
	}
}
