/*
 * On each change event, refreshes the owner panel's active sub-panel first, then enables the
 * buttons only while the panel reports changes.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ClearListener implements ChangeListener
{
	private InterfaceSettingsPanel owner;

	ClearListener(InterfaceSettingsPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChange(ChangeEvent e)
	{
		owner.updateActivePanel();

		owner.setButtonsEnabled(owner.hasChanges());
	}
}

// end ClearListener
