/*
 * On each connection-flag change, asks the command panel to recompute its button states.
 */
package app.modbus;

final class ResetListener2 implements CommandListener
{
private CommandPanel owner;
	
	ResetListener2(CommandPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void flagsChanged(ConnectionFlags e)
	{
		this.owner.updateButtons();
	}
}

// end ResetListener2
