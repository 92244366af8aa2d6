/*
 * On each change event, has the big-values panel recompute its button states.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class StopListener implements ChangeListener
{
	private BigValuesPanel owner;
	
	StopListener(BigValuesPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		this.owner.updateButtons();
	}
}

// end StopListener
