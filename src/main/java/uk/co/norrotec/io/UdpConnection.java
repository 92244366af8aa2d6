/*
 * Bytes of a received datagram are held in one buffer between the indexes next and end, and read
 * hands them out in pieces until they are used up. open binds a socket and connects it to the
 * configured host and port. The package-private constructor wraps an unconnected socket whose peer
 * stays null until a datagram arrives, so write fails there before the first read. drain and reset
 * drop any unread bytes, and every method except getDescription throws once close has run.
 */
package uk.co.norrotec.io;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.PortUnreachableException;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import uk.co.norrotec.util.LogSink;

/**
 * A UDP link: each write is one datagram; reads take the bytes of the current datagram and
 * receive a new one on the first read of a frame or when it is used up. On the server side it
 * answers the sender of the last datagram.
 */
public class UdpConnection implements Connection
{
	private final String host;
	private final int port;
	private final String localHost;
	private final int localPort;
	private volatile DatagramSocket socket;
	private SocketAddress peer;
	/**
	 * 65536 bytes is more than any UDP payload, so a received datagram is never cut short.
	 */
	private final byte[] datagram = new byte[65536];
	/**
	 * Unread bytes lie from next up to end; next == end means the datagram is used up.
	 */
	private int next;
	private int end;

	/**
	 * @param log not used: failures are thrown to the caller
	 */
	public UdpConnection(String host, int port, String localHost, int localPort, LogSink log)
	{
		this.host = host;
		this.port = port;
		this.localHost = localHost;
		this.localPort = localPort;
	}

	/** Serves requests arriving on a bound socket. */
	UdpConnection(DatagramSocket socket)
	{
		this("", 0, "", socket.getLocalPort(), null);
		this.socket = socket;
	}

	@Override
	public void open() throws IOException
	{
		try
		{
			DatagramSocket s = new DatagramSocket(localHost == null || localHost.isEmpty()
				? new InetSocketAddress(localPort) : new InetSocketAddress(localHost, localPort));
			peer = new InetSocketAddress(host, port);
			s.connect(peer);
			socket = s;
		}
		catch (IOException ex)
		{
			throw new ConnectionException("I102", "Cannot open UDP socket to " + getDescription()
				+ ": " + ex.getMessage());
		}
	}

	@Override
	public void close()
	{
		DatagramSocket s = socket;
		socket = null;
		if (s != null)
		{
			s.close();
		}
	}

	private DatagramSocket socket() throws ConnectionException
	{
		DatagramSocket s = socket;
		if (s == null)
		{
			throw new ConnectionException("I100", "Connection closed");
		}
		return s;
	}

	@Override
	public int read(byte[] buffer, int offset, int len, int timeout, boolean first)
		throws IOException
	{
		DatagramSocket s = socket();
		// A first read of a frame drops any leftover bytes and waits for a new datagram.
		if (first || next == end)
		{
			DatagramPacket packet = new DatagramPacket(datagram, datagram.length);
			try
			{
				s.setSoTimeout(timeout);
				s.receive(packet);
			}
			catch (SocketTimeoutException ex)
			{
				throw new TimeoutException("C001", "No response within " + timeout + " ms");
			}
			catch (PortUnreachableException ex)
			{
				// Unlike other receive errors, this one leaves the socket open.
				throw new CommunicationException("I104", "No UDP service at " + getDescription());
			}
			catch (IOException ex)
			{
				close();
				throw new ConnectionException("I100", "Connection closed: " + ex.getMessage());
			}
			// A connected socket keeps its fixed peer; a server socket answers whoever sent last.
			if (!s.isConnected())
			{
				peer = packet.getSocketAddress();
			}
			next = 0;
			end = packet.getLength();
		}
		// For example, a 10-byte datagram read with len 4 returns 4, 4, then 2, and the next read
		// receives again.
		int count = Math.min(len, end - next);
		System.arraycopy(datagram, next, buffer, offset, count);
		next += count;
		return count;
	}

	@Override
	public void write(byte[] buffer, int offset, int len) throws ConnectionException
	{
		DatagramSocket s = socket();
		if (peer == null)
		{
			throw new ConnectionException("I100", "No peer to send to");
		}
		try
		{
			s.send(new DatagramPacket(buffer, offset, len, peer));
		}
		catch (IOException ex)
		{
			throw new ConnectionException("I100", "Cannot send to " + getDescription() + ": "
				+ ex.getMessage());
		}
	}

	@Override
	public void flush() throws ConnectionException
	{
		// Datagrams are sent whole by write.
		socket();
	}

	@Override
	public byte[] drain() throws ConnectionException
	{
		socket();
		byte[] rest = next < end ? Arrays.copyOfRange(datagram, next, end) : null;
		// Emptying the buffer makes the next read receive a fresh datagram.
		next = end = 0;
		return rest;
	}

	@Override
	public void reset() throws ConnectionException
	{
		socket();
		next = end = 0;
	}

	@Override
	public String getDescription()
	{
		if (peer instanceof InetSocketAddress)
		{
			return ((InetSocketAddress) peer).getHostString() + ":" + ((InetSocketAddress) peer).getPort();
		}
		return host + ":" + port;
	}
}
