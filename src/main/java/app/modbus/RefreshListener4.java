package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener4 implements ActionListener
{
	private BigValuesPanel owner;

	/**
	 * Create refresh listener.
	 *
	 * @param	panel		The values panel
	 */
	RefreshListener4(BigValuesPanel panel)
	{
		owner = panel;
	}

	/**
	 * Respond to event.
	 *
	 * @param	e	The action event
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// Reloads the displayed values each time the action fires.
		owner.loadValues();
	}
}
