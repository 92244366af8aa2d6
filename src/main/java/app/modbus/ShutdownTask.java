package app.modbus;

import java.util.concurrent.TimeUnit;

/**
 * Stops the responder: closes the connection and waits up to 10 seconds for its executor to end.
 */
final class ShutdownTask implements Runnable
{
	private Responder owner;

	private ShutdownTask(Responder owner, byte unused)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		try
		{
			assert !this.owner.running || !this.owner.stopped;

			// Stopping twice does nothing.
			if (!this.owner.running)
				return;

			this.owner.running = false;
			this.owner.fireStateChanged();
			this.owner.connection.close();
			this.owner.executor.shutdownNow();
			this.owner.executor.awaitTermination(10,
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
			this.owner.executor = null;
			this.owner.stopped = true;
			this.owner.fireStateChanged();
			assert this.owner.running || this.owner.stopped;
		}
	}

	ShutdownTask(Responder owner)
	{
		this(owner, (byte) 0);
	}
}

// end ShutdownTask
