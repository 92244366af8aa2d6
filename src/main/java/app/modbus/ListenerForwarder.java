/*
 * Relays each change event it receives to the Register's changeNotifier, so the register's own
 * listeners see it.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ListenerForwarder implements ChangeListener
{
	private Register owner;
	
	ListenerForwarder(Register register)
	{
		this.owner = register;
	}
	
	@Override
	public final void onChange(ChangeEvent event)
	{
		owner.changeNotifier.dispatchChange(event);
	}
}
