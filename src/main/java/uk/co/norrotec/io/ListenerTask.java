/*
 * Accepts TCP connections and wraps each accepted socket in a SocketConnection. Each one is handed
 * to a ConnectionTask on the executor, so serving never blocks the accept loop. The loop runs
 * until the thread is interrupted. If opening or binding the server socket fails, that is logged
 * under I103 and the task ends.
 */
package uk.co.norrotec.io;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;

import uk.co.norrotec.util.LogSink;

/**
 * Accepts TCP connections on a local address and runs the handler on each one in the executor,
 * until the thread is interrupted.
 */
public class ListenerTask implements Runnable
{
	private final String localHost;
	private final int localPort;
	private final ConnectionHandler handler;
	private final ExecutorService executor;
	private final LogSink log;

	public ListenerTask(String localHost, int localPort, ConnectionHandler handler,
			ExecutorService executor, LogSink log)
	{
		this.localHost = localHost;
		this.localPort = localPort;
		this.handler = handler;
		this.executor = executor;
		this.log = log;
	}

	@Override
	public void run()
	{
		try (ServerSocket server = new ServerSocket())
		{
			// A null or empty host binds the wildcard address on the port.
			server.bind(localHost == null || localHost.isEmpty() ? new InetSocketAddress(localPort)
				: new InetSocketAddress(localHost, localPort));
			// Wakes up each second to see whether the thread was interrupted.
			server.setSoTimeout(1000);
			while (!Thread.currentThread().isInterrupted())
			{
				Socket socket;
				try
				{
					socket = server.accept();
				}
				catch (SocketTimeoutException ex)
				{
					// A timeout only returns to the interrupt check.
					continue;
				}
				try
				{
					// If no-delay cannot be set, the socket is closed and no task is started for
					// it.
					socket.setTcpNoDelay(true);
				}
				catch (IOException ex)
				{
					try
					{
						socket.close();
					}
					catch (IOException ignored)
					{
					}
					continue;
				}
				executor.execute(new ConnectionTask(new SocketConnection(socket, log), handler, log));
			}
		}
		catch (IOException ex)
		{
			if (log != null)
			{
				log.error("I103", "Cannot listen on " + localHost + ":" + localPort + ": "
					+ ex.getMessage());
			}
		}
	}
}
