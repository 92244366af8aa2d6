/*
 * A row of buttons aligned to the right. addButton creates each button so it does not take focus
 * when clicked, attaches the listener, appends the button and returns it.
 */
package app.licence;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

final class ButtonPanel extends JPanel
{
	ButtonPanel (RegistrationDialog owner)
	{
		super();
		setLayout (new FlowLayout (FlowLayout.RIGHT));
	}
	
	final JButton addButton (String label, ActionListener listener)
	{
		JButton button = new JButton (label);
		button.setRequestFocusEnabled (false);
		button.addActionListener (listener);
		add (button);
		return button;
	}
}
