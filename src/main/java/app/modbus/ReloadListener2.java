package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Resets the owner panel, then recomputes the apply button from the changes left.
 */
final class ReloadListener2 implements ChangeListener
{
	private InterfaceSettingsPanel owner;

	ReloadListener2(InterfaceSettingsPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		this.owner.ownerPanel.reset();
		
		InterfaceSettingsPanel.applyButtonState(this.owner, this.owner.hasChanges());
	}
}

// end ReloadListener2
