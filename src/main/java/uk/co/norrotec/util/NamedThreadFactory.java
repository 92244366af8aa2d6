package uk.co.norrotec.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory for {@link ShutdownHookThreadPool}: daemon threads named "tag-n".
 */
final class NamedThreadFactory implements ThreadFactory
{
	private final String nameTag;
	private final AtomicInteger count = new AtomicInteger();

	/**
	 * @param nameTag
	 *            start of each thread's name
	 */
	NamedThreadFactory(String nameTag)
	{
		this.nameTag = nameTag;
	}

	/** {@inheritDoc} */
	@Override
	public Thread newThread(Runnable r)
	{
		// Numbers start at 1, so the first thread is "tag-1".
		Thread thread = new Thread(r, nameTag + "-" + count.incrementAndGet());
		// Daemon threads do not keep the JVM alive on their own.
		thread.setDaemon(true);
		return thread;
	}
}
