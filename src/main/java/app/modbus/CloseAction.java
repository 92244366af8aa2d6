/*
 * Swing action that hides the ConfigWindow's frame when performed, keeping the frame so it can be
 * shown again.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction
{
	private ConfigWindow window;

	CloseAction(ConfigWindow configWindow)
	{
		window = configWindow;
	}

	public final void actionPerformed(ActionEvent event)
	{
		window.frame.setVisible(false);
	}
}
