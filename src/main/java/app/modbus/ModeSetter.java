/*
 * Turns a mode string into the owner's mode and poll settings, reporting a name Mode.valueOf
 * rejects as a CsvSyntaxException.
 */
package app.modbus;

import uk.co.norrotec.util.CsvSyntaxException;
import xmlconfig.ValueSink;

final class ModeSetter implements ValueSink
{
	private OptionTree owner;
	
	ModeSetter(OptionTree tree)
	{
		owner = tree;
	}
	
	public final void accept(Object value) throws CsvSyntaxException
	{
		String str = (String)value;
		
		try
		{
			// master_manual is handled before valueOf and means Mode.master with polling off;
			// "master" turns polling on and every other mode turns it off.
			if (str.equals("master_manual"))
			{
				owner.owner.mode.set(Mode.master);
				owner.owner.poll.set(false);
			}
			else
			{
				owner.owner.mode.set(Mode.valueOf(str));
				owner.owner.poll.set(str.equals("master"));
			}
		}
		catch (IllegalArgumentException ex)
		{
			throw new CsvSyntaxException(ex.getMessage());
		}
	}
}
