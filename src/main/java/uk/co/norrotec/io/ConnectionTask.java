package uk.co.norrotec.io;

import java.io.IOException;

import uk.co.norrotec.util.HelpIdProvider;
import uk.co.norrotec.util.LogSink;

/** Runs a handler on one connection until it ends, then closes the connection. */
public class ConnectionTask implements Runnable
{
	private final Connection connection;
	private final ConnectionHandler handler;
	private final LogSink log;

	public ConnectionTask(Connection connection, ConnectionHandler handler, LogSink log)
	{
		this.connection = connection;
		this.handler = handler;
		this.log = log;
	}

	@Override
	public void run()
	{
		try
		{
			handler.execute(connection);
		}
		catch (IOException ex)
		{
			// The help id is null for IOExceptions that carry none, such as plain socket errors.
			String helpId = ex instanceof HelpIdProvider ? ((HelpIdProvider) ex).getHelpId() : null;
			String message = connection.getDescription() + ": " + ex.getMessage();
			// The peer closing the link ends the task normally.
			if (log != null && ex instanceof ConnectionException)
			{
				log.info(helpId, message);
			}
			else if (log != null)
			{
				log.error(helpId, message);
			}
		}
		catch (InterruptedException ex)
		{
			// Restores the interrupt flag for the pool thread; the task then ends without logging.
			Thread.currentThread().interrupt();
		}
		finally
		{
			// Runs however execute ends, runtime exceptions included, so the link is always
			// closed.
			connection.close();
		}
	}
}
