package app.modbus;

/**
 * Command listener that resets the owning test panel on any state change.
 */
final class ResetListener2 implements CommandListener
{
private TestPanel owner;
	
	ResetListener2(TestPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void stateChanged(StateEvent e)
	{
		this.owner.reset();
	}
}

// end ResetListener2
