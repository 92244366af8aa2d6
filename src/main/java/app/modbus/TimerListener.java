/*
 * On each timer action, applies the interface settings panel's values, but only when its input
 * currently validates.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TimerListener implements ActionListener
{
	private InterfaceSettingsPanel owner;

	TimerListener(InterfaceSettingsPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (owner.isInputValid())
			owner.apply();
	}
}

// end TimerListener
