package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * A listener that updates the panel from its model on each change.
 */
final class RefreshListener3 implements ChangeListener
{
	private AddressMappingPanel owner;

	RefreshListener3(AddressMappingPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void onChange(ChangeEvent event)
	{
		// Any change reloads the panel from its model.
		owner.updateFromModel();
	}
}
