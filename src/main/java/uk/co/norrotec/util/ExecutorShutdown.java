package uk.co.norrotec.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shutdown hook body for {@link ShutdownHookThreadPool}: interrupts the pool's tasks and waits a
 * short time for them to end.
 */
final class ExecutorShutdown implements Runnable
{
	private final ExecutorService pool;

	/**
	 * @param pool
	 *            pool to stop
	 */
	ExecutorShutdown(ExecutorService pool)
	{
		this.pool = pool;
	}

	/** {@inheritDoc} */
	@Override
	public void run()
	{
		// Interrupts running tasks; ListenerTask checks the flag at each accept timeout.
		pool.shutdownNow();
		try
		{
			// Waits at most 2 s so that shutdown is not held up.
			pool.awaitTermination(2, TimeUnit.SECONDS);
		}
		catch (InterruptedException ignore) {}
	}
}
