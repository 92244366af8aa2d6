package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener that updates the panel from its model.
 */
final class RefreshActionListener2 implements ActionListener
{
	private AddressMappingPanel owner;

	RefreshActionListener2(AddressMappingPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) 
	{
		// The action reloads the panel from its model.
		owner.updateFromModel();
	}
}
