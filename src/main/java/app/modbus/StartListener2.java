package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Selects option "bvf3" on the owner, then recomputes the apply button state.
 */
final class StartListener2 implements ChangeListener
{
	private BigValuesPanel owner;
	
	StartListener2(BigValuesPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		this.owner.options.select("bvf3");
		
		BigValuesPanel.applyButtonState(this.owner, this.owner.hasChanges());
	}
}

// end StartListener2
