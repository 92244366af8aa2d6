package uk.co.norrotec.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool that passes uncaught task exceptions to an exception handler and
 * registers a JVM shutdown hook for itself.
 */
public final class ShutdownHookThreadPool extends ThreadPoolExecutor
{
	final Thread.UncaughtExceptionHandler exceptionHandler;
	private final Thread shutdownHook;

	public ShutdownHookThreadPool(
	        int corePoolSize,
	        int maximumPoolSize,
	        long keepAliveTime,
	        TimeUnit unit,
	        BlockingQueue workQueue,
	        String nameTag,
	        Thread.UncaughtExceptionHandler exceptionHandler)
	{
		// The thread factory names the pool's threads from nameTag.
		super(
		        corePoolSize,
		        maximumPoolSize,
		        keepAliveTime,
		        unit,
		        workQueue,
		        new NamedThreadFactory(nameTag));
		this.exceptionHandler = exceptionHandler;

		shutdownHook = new Thread(
		        new ExecutorShutdown(this),
		        nameTag + "-Pool-Shutdown");

		try
		{
			// Registering fails once JVM shutdown has begun or when it is forbidden; the pool
			// still works, just without the hook.
			Runtime.getRuntime().addShutdownHook(shutdownHook);
		}
		catch (IllegalStateException ignore) {}
		catch (SecurityException ignore) {}
	}

	/** {@inheritDoc} */
	@Override
	protected final void terminated()
	{
		super.terminated();

		try
		{
			// Removing the hook after termination stops the JVM from holding a reference to a
			// finished pool.
			Runtime.getRuntime().removeShutdownHook(shutdownHook);
		}
		catch (IllegalStateException ignore) {}
		catch (SecurityException ignore) {}
	}

	/** {@inheritDoc} */
	@Override
	public final void execute(Runnable command)
	{
		try
		{
			// Futures are passed through unwrapped, so exceptions they catch are reported through
			// the Future, not the handler.
			if (command instanceof Future)
			{
				// Assume that a Future will handle its own exceptions
				super.execute(command);
			}
			else
			{
				super.execute(new ExceptionHandlingRunnable(this, command));
			}
		}
		catch (RejectedExecutionException e)
		{
			// A rejected Future would never complete, so its submitter must be told.
			if (command instanceof Future)
			{
				throw e;
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final Future submit(Runnable task)
	{
		// The wrapper catches the task's exception, so the returned Future completes normally and
		// the handler receives the error instead.
		return super.submit(new ExceptionHandlingRunnable(this, task));
	}

	/** {@inheritDoc} */
	@Override
	public final Future submit(Runnable task, Object result)
	{
		return super.submit(
		        new ExceptionHandlingRunnable(this, task),
		        result);
	}
}
