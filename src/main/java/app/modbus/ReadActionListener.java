/*
 * Builds a command from the panel's current settings view and sends it through CommandDefinePanel,
 * and sends nothing when the view's fields are invalid.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.events.EventThreads;

final class ReadActionListener implements ActionListener
{
	private CommandDefinePanel panel;

	ReadActionListener(CommandDefinePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		EventThreads.assertEventDispatchThread();

		SettingsView view;
		view = panel.currentCommand;
		if (!view.isValid())
			return;

		CommandState node;
		// The name is null, and the expected outcome is passed as the exception only when the
		// panel is read-only; otherwise that argument is null too.
		node = view.createCommand(null,
								   panel.readOnly
										   ? panel.expectedOutcome.getValue()
										   : null);
		CommandDefinePanel.sendCommand(panel, node);
	}
}
