/*
 * On each change, shows the "ad3" info message and enables the panel's controls only when the
 * panel reports differences.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ResultStatusListener implements ChangeListener
{
	private AddressMappingPanel owner;

	ResultStatusListener(AddressMappingPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void onChange(ChangeEvent event)
	{
		owner.addressMapEditor.showInfo("ad3");
		owner.setControlsEnabled(owner.hasDifferences());
	}
}
