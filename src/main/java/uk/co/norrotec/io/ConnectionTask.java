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
			if (log != null)
			{
				log.error(ex instanceof HelpIdProvider ? ((HelpIdProvider) ex).getHelpId() : null,
					connection.getDescription() + ": " + ex.getMessage());
			}
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
		finally
		{
			connection.close();
		}
	}
}
