/*
 * Refreshes the owning CommandDefinePanel's buttons on every change of the connection flags,
 * whatever their values.
 */
package app.modbus;

final class RefreshHandler implements CommandListener
{
	private CommandDefinePanel owner;

	RefreshHandler(CommandDefinePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void flagsChanged(ConnectionFlags flags)
	{
		owner.refreshButtons();
	}
}
