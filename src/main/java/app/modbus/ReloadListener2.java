/*
 * On each change event, clears the owner's parent panel, then enables the buttons only if the
 * settings panel still reports changes.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ReloadListener2 implements ChangeListener
{
	private InterfaceSettingsPanel owner;

	ReloadListener2(InterfaceSettingsPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		this.owner.ownerPanel.clear();
		
		this.owner.setButtonsEnabled(this.owner.hasChanges());
	}
}

// end ReloadListener2
