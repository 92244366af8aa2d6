package uk.co.norrotec.io;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import uk.co.norrotec.util.LogSink;

/**
 * Serves the datagrams arriving at a local address with a handler, answering each sender; the
 * socket is bound when this is created.
 */
public class UdpServer implements Runnable
{
	private final ConnectionTask task;

	public UdpServer(String localHost, int localPort, ConnectionHandler handler, LogSink log)
		throws SocketException, ConnectionException
	{
		// Created unbound so that a bind failure can close it and report I103.
		DatagramSocket socket = new DatagramSocket(null);
		try
		{
			socket.bind(localHost == null || localHost.isEmpty() ? new InetSocketAddress(localPort)
				: new InetSocketAddress(localHost, localPort));
		}
		catch (SocketException ex)
		{
			socket.close();
			throw new ConnectionException("I103", "Cannot listen on " + localHost + ":"
				+ localPort + ": " + ex.getMessage());
		}
		// A single task serves every sender in turn on one thread; replies go to the latest
		// sender.
		task = new ConnectionTask(new UdpConnection(socket), handler, log);
	}

	@Override
	public void run()
	{
		// Returns only when the handler ends; the socket is then closed.
		task.run();
	}
}
