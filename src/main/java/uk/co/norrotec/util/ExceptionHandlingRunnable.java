package uk.co.norrotec.util;

/**
 * Runnable decorator that catches exceptions thrown in the run method and passes
 * them to the exception handler in its thread pool
 */
final class ExceptionHandlingRunnable implements Runnable
{
	private final Runnable runnable;
	private ShutdownHookThreadPool pool;

	/**
	 * @param pool
	 *            thread pool containing exception handler
	 * @param runnable
	 *            task to run
	 */
	ExceptionHandlingRunnable(ShutdownHookThreadPool pool, Runnable runnable)
	{
		this.pool = pool;
		this.runnable = runnable;
	}

	/** {@inheritDoc} */
	@Override
	public final void run()
	{
		try
		{
			// Throwable is caught so that even an Error does not kill the worker thread; the
			// handler receives it instead.
			runnable.run();
		}
		catch (Throwable e)
		{
			// Errors raised while the pool is terminating are dropped instead of being reported.
			if (!pool.isTerminating())
			{
				pool.exceptionHandler.uncaughtException(Thread.currentThread(), e);
			}
		}
	}
}
