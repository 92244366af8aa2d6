package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Shows message "bvf3" on the owner, then recomputes the apply button state.
 */
final class StartListener2 implements ChangeListener
{
	private BigValuesPanel owner;
	
	StartListener2(BigValuesPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		this.owner.options.showInfo("bvf3");
		
		this.owner.setButtonsEnabled(this.owner.hasChanges());
	}
}

// end StartListener2
