/*
 * Disconnects a Backend. If it is connected, the task clears the connected flag, publishes that
 * state, closes the current connection and stops the response executor, waiting up to 10 seconds.
 * Whatever happens, the finally block drops the executor, sets ready and publishes again.
 */
package app.modbus;

import java.util.concurrent.TimeUnit;

final class ShutdownTask implements Runnable
{
	private Backend owner;

	private ShutdownTask(Backend owner, byte unused)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		try
		{
			assert !this.owner.connected || !this.owner.ready;

			// Returning here still runs the finally block, so an unconnected backend is still
			// marked ready and its state republished.
			if (!this.owner.connected)
				return;

			this.owner.connected = false;
			this.owner.publishState();
			this.owner.current.close();
			this.owner.responseExecutor.shutdownNow();
			this.owner.responseExecutor.awaitTermination(10,
			TimeUnit.SECONDS);
		}
		catch (SecurityException e)
		{
			// the state is still reset below
		}
		catch (InterruptedException e)
		{
			// the state is still reset below
		}
		finally
		{
			this.owner.responseExecutor = null;
			this.owner.ready = true;
			this.owner.publishState();
			assert this.owner.connected || this.owner.ready;
		}
	}

	ShutdownTask(Backend owner)
	{
		this(owner, (byte) 0);
	}
}

// end ShutdownTask
