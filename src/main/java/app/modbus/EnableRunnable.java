/*
 * Applies the listener's property, which must hold a Boolean, as the monitor channel's
 * strict-checking setting, and does nothing while the owner has no monitor channel.
 */
package app.modbus;

final class EnableRunnable implements Runnable
{
	private TimeoutListener listener;

	EnableRunnable(TimeoutListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		if (listener.owner.monitorChannel != null)
			listener.owner.monitorChannel.setStrictChecking(((Boolean) listener.property.get()).booleanValue());
	}
}
