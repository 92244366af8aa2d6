package uk.co.norrotec.io;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import uk.co.norrotec.util.LogSink;

/** A TCP connection, as client (open) or as the accepted end of a server. */
public class SocketConnection implements Connection
{
	/**
	 * Milliseconds allowed for connect before open fails.
	 */
	private static final int CONNECT_TIMEOUT = 5000;

	private final String remoteHost;
	private final int remotePort;
	private final String localHost;
	private final int localPort;
	private volatile Socket socket;

	/**
	 * @param localHost local address to bind, or empty for any
	 * @param localPort local port to bind, or 0 for any
	 * @param log not used: failures are thrown to the caller
	 */
	public SocketConnection(String remoteHost, int remotePort, String localHost, int localPort,
			LogSink log)
	{
		this.remoteHost = remoteHost;
		this.remotePort = remotePort;
		this.localHost = localHost;
		this.localPort = localPort;
	}

	/** Wraps a socket accepted by a server. */
	SocketConnection(Socket socket, LogSink log)
	{
		// The peer address comes from the accepted socket for trace lines; the local side stays
		// unbound.
		this(socket.getInetAddress().getHostAddress(), socket.getPort(), "", 0, log);
		this.socket = socket;
	}

	@Override
	public void open() throws IOException
	{
		Socket s = new Socket();
		try
		{
			// Binds only when a local host or port is given; otherwise the system picks both.
			if (localPort != 0 || (localHost != null && !localHost.isEmpty()))
			{
				s.bind(localHost == null || localHost.isEmpty() ? new InetSocketAddress(localPort)
					: new InetSocketAddress(localHost, localPort));
			}
			s.connect(new InetSocketAddress(remoteHost, remotePort), CONNECT_TIMEOUT);
			// Turns off Nagle's delay so each written frame goes out at once.
			s.setTcpNoDelay(true);
		}
		catch (IOException ex)
		{
			// Closes the unconnected socket so a failed open does not leak it.
			s.close();
			throw new ConnectionException("I102", "Cannot connect to " + getDescription() + ": "
				+ ex.getMessage());
		}
		// Published only after connect succeeds.
		socket = s;
	}

	@Override
	public void close()
	{
		Socket s = socket;
		socket = null;
		if (s != null)
		{
			try
			{
				s.close();
			}
			catch (IOException ex)
			{
				// already gone
			}
		}
	}

	private Socket socket() throws ConnectionException
	{
		// Reads the volatile field once, so a concurrent close cannot null it mid-call.
		Socket s = socket;
		if (s == null)
		{
			throw new ConnectionException("I100", "Connection closed");
		}
		return s;
	}

	/** Closes the link after a failed transfer and returns the exception to throw. */
	private ConnectionException closed(IOException ex)
	{
		close();
		return new ConnectionException("I100", "Connection closed: " + ex.getMessage());
	}

	@Override
	public int read(byte[] buffer, int offset, int len, int timeout, boolean first)
		throws IOException
	{
		Socket s = socket();
		int count;
		try
		{
			// Set on every read because callers pass different timeouts.
			s.setSoTimeout(timeout);
			// Returns as soon as any bytes arrive, possibly fewer than len.
			count = s.getInputStream().read(buffer, offset, len);
		}
		catch (SocketTimeoutException ex)
		{
			// A timeout leaves the socket open, so the caller may read again.
			throw new TimeoutException("C001", "No response within " + timeout + " ms");
		}
		catch (IOException ex)
		{
			throw closed(ex);
		}
		// -1 means the peer closed its side.
		if (count < 0)
		{
			close();
			throw new ConnectionException("I100", "Connection closed by " + getDescription());
		}
		return count;
	}

	@Override
	public void write(byte[] buffer, int offset, int len) throws ConnectionException
	{
		Socket s = socket();
		try
		{
			s.getOutputStream().write(buffer, offset, len);
		}
		catch (IOException ex)
		{
			throw closed(ex);
		}
	}

	@Override
	public void flush() throws ConnectionException
	{
		// Socket output is not buffered here.
		socket();
	}

	@Override
	public byte[] drain() throws ConnectionException
	{
		Socket s = socket();
		try
		{
			InputStream in = s.getInputStream();
			int count = in.available();
			if (count <= 0)
			{
				return null;
			}
			byte[] bytes = new byte[count];
			// read may return fewer bytes than available reported; the copy trims to what was
			// read.
			return java.util.Arrays.copyOf(bytes, in.read(bytes));
		}
		catch (IOException ex)
		{
			throw closed(ex);
		}
	}

	@Override
	public void reset() throws ConnectionException
	{
		// Nothing is buffered on this side; drain took what had arrived.
		socket();
	}

	@Override
	public String getDescription()
	{
		return remoteHost + ":" + remotePort;
	}
}
