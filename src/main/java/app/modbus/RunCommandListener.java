package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import modbus.BigValueFlags;
import uk.co.norrotec.util.CsvSyntaxException;

final class RunCommandListener implements ActionListener
{
	private BigValuesPanel owner;
	private RegisterList callback;
	
	/**
	 * Create send command listener.
	 *
	 * @param	callback	Callback method for each send command
	 */
	RunCommandListener(BigValuesPanel panel, RegisterList callback)
	{
		owner = panel;
		this.callback = callback;
	}

	/**
	 * Respond to button push.
	 *
	 * @param	e	Action event
	 */
	public final void actionPerformed(ActionEvent e)
	{
		try
		{
			BigValueFlags newRegisters;
			// A layout the registers cannot take shows the error and leaves the flags unstored.
			owner.options.showInfo("bvf4");
			newRegisters = owner.currentValues();
			// With a null callback the values are still computed but not delivered.
			if (callback != null)
				callback.validateByteLayout(newRegisters);
			owner.applyValues();
		}
		catch (CsvSyntaxException ex)
		{
			owner.options.showException(ex);
		}
	}
}
