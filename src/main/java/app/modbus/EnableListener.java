/*
 * On a connection-flag change, enables or disables the three big-value controls together with the
 * ready flag. The buttons are enabled only when ready and the panel holds changes.
 */
package app.modbus;

final class EnableListener implements CommandListener
{
	private BigValuesPanel owner;
	
	EnableListener(BigValuesPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void flagsChanged(ConnectionFlags e)
	{
		boolean isEnabled = e.ready;
		
		owner.littleEndian.setEnabled(isEnabled);
		owner.wordRegisters.setEnabled(isEnabled);
		owner.wordCount.setEnabled(isEnabled);
		
		owner.setButtonsEnabled(isEnabled && owner.hasChanges());
	}
}

// end EnableListener
