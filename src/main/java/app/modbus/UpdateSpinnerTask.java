/*
 * Copies the source's callback value as the retry count onto the owner's connection, doing nothing
 * while no connection exists.
 */
package app.modbus;

final class UpdateSpinnerTask implements Runnable
{
	private BackgroundDispatchC source;
	
	UpdateSpinnerTask(BackgroundDispatchC source)
	{
		this.source = source;
	}
	
	@Override
	public final void run()
	{
		if (source.owner.connection != null)
			source.owner.connection.setRetries((Integer)source.callback.get());
	}
}
