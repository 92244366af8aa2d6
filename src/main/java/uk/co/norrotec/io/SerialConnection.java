package uk.co.norrotec.io;

import java.io.File;
import java.io.IOException;

import com.fazecast.jSerialComm.SerialPort;

import uk.co.norrotec.util.LogSink;

/**
 * A serial port link through the jSerialComm library, which loads a native part. Without it the
 * program runs with serial comms unavailable.
 */
public class SerialConnection implements Connection
{
	/**
	 * Null until isAvailable first runs; guarded by the class lock.
	 */
	private static Boolean loaded;

	private final String portName;
	private volatile SerialPort port;
	/**
	 * -1 matches no real timeout, so the first read after open sets the timeouts.
	 */
	private int readTimeout = -1;

	/**
	 * @param portName a port name as listed by getPortNames, or a device path
	 * @param log not used: failures are thrown to the caller
	 */
	public SerialConnection(String portName, LogSink log)
	{
		this.portName = portName;
	}

	/** @return whether the serial library and its native part loaded */
	public static synchronized boolean isAvailable()
	{
		if (loaded == null)
		{
			try
			{
				// Catches Throwable because a native library that fails to load raises an Error,
				// not an exception.
				SerialPort.getCommPorts();
				loaded = Boolean.TRUE;
			}
			catch (Throwable ex)
			{
				// The result is cached, so a failed load is never retried.
				loaded = Boolean.FALSE;
			}
		}
		return loaded.booleanValue();
	}

	/** @return true when the native serial driver could not be loaded */
	public static boolean usesAlternateDriver()
	{
		return !isAvailable();
	}

	/** @return the names of the serial ports present */
	public static String[] getPortNames()
	{
		SerialPort[] ports = SerialPort.getCommPorts();
		String[] names = new String[ports.length];
		for (int i = 0; i < ports.length; i++)
		{
			names[i] = ports[i].getSystemPortName();
		}
		return names;
	}

	/**
	 * Makes a file read-only (on) or writable again (off).
	 */
	public static void setProtected(String path, boolean on)
	{
		new File(path).setWritable(!on);
	}

	@Override
	public void open() throws IOException
	{
		SerialPort p;
		try
		{
			// An unknown name makes getCommPort throw a runtime exception, which is reported as a
			// ConnectionException.
			p = SerialPort.getCommPort(portName);
		}
		catch (RuntimeException ex)
		{
			throw new ConnectionException("I102", "No serial port " + portName);
		}
		if (!p.openPort())
		{
			throw new ConnectionException("I102", "Cannot open serial port " + portName);
		}
		port = p;
		// A newly opened port has default timeouts, so the cached value is cleared.
		readTimeout = -1;
	}

	/**
	 * @param parity "none", "odd" or "even"
	 */
	public void setParameters(int speed, int dataBits, int stopBits, String parity)
		throws ConnectionException
	{
		// Any text other than "odd" or "even" gives no parity.
		int parityCode = parity.equals("odd") ? SerialPort.ODD_PARITY
			: parity.equals("even") ? SerialPort.EVEN_PARITY : SerialPort.NO_PARITY;
		// Any stopBits value other than 2 gives one stop bit.
		if (!port().setComPortParameters(speed, dataBits,
			stopBits == 2 ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT, parityCode))
		{
			throw new ConnectionException("I105", "Cannot set " + speed + " baud, " + dataBits
				+ " data bits, " + stopBits + " stop bits, parity " + parity + " on " + portName);
		}
	}

	/**
	 * @param mode "high" (RTS held on), "flow" (RTS/CTS handshake) or "rs485" (RTS on while
	 *            sending)
	 */
	public void setRtsControl(String mode) throws ConnectionException
	{
		SerialPort p = port();
		boolean done;
		if (mode.equals("flow"))
		{
			done = p.setFlowControl(SerialPort.FLOW_CONTROL_RTS_ENABLED
				| SerialPort.FLOW_CONTROL_CTS_ENABLED);
		}
		else if (mode.equals("rs485"))
		{
			done = p.setRs485ModeParameters(true, true, 0, 0);
		}
		else
		{
			// Leaves flow control alone when it is already off.
			done = p.getFlowControlSettings() == SerialPort.FLOW_CONTROL_DISABLED
				|| p.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED);
			// A line without modem controls (e.g. a pseudo terminal) has no RTS to raise.
			p.setRTS();
		}
		// In high mode only the flow control result counts; the result of setRTS is ignored.
		if (!done)
		{
			throw new ConnectionException("I105", "Cannot set RTS mode " + mode + " on " + portName);
		}
	}

	private SerialPort port() throws ConnectionException
	{
		// Reads the volatile field once, so a concurrent close cannot null it between the check
		// and its use.
		SerialPort p = port;
		if (p == null)
		{
			throw new ConnectionException("I100", "Connection closed");
		}
		return p;
	}

	@Override
	public void close()
	{
		SerialPort p = port;
		// Cleared before closing, so other threads at once get "Connection closed".
		port = null;
		if (p != null)
		{
			p.closePort();
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int len, int timeout, boolean first)
		throws IOException
	{
		SerialPort p = port();
		// Timeouts are set only when they change, which saves a native call on each read.
		if (timeout != readTimeout)
		{
			// Semi-blocking: returns once at least one byte is there, or after timeout ms.
			p.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, timeout, 0);
			readTimeout = timeout;
		}
		int count = p.readBytes(buffer, len, offset);
		// readBytes gives 0 when the timeout passed with no data and -1 on an error.
		if (count == 0)
		{
			throw new TimeoutException("C001", "No response within " + timeout + " ms");
		}
		if (count < 0)
		{
			// After a read error the port is closed first, so later calls fail with "Connection
			// closed".
			close();
			throw new ConnectionException("I100", "Cannot read from " + portName);
		}
		return count;
	}

	@Override
	public void write(byte[] buffer, int offset, int len) throws ConnectionException
	{
		// A short write counts as a failure and closes the port.
		if (port().writeBytes(buffer, len, offset) != len)
		{
			close();
			throw new ConnectionException("I100", "Cannot write to " + portName);
		}
	}

	@Override
	public void flush() throws ConnectionException
	{
		SerialPort p = port();
		// Waits at most 2 s, then returns without error even if bytes remain unsent.
		long end = System.currentTimeMillis() + 2000;
		while (p.bytesAwaitingWrite() > 0 && System.currentTimeMillis() < end)
		{
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException ex)
			{
				// Keeps the interrupt flag and stops waiting at once.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	@Override
	public byte[] drain() throws ConnectionException
	{
		SerialPort p = port();
		int count = p.bytesAvailable();
		if (count <= 0)
		{
			return null;
		}
		byte[] bytes = new byte[count];
		// The read may return fewer bytes than were reported; the copy trims the array to the
		// count.
		count = p.readBytes(bytes, count, 0);
		return count > 0 ? java.util.Arrays.copyOf(bytes, count) : null;
	}

	@Override
	public void reset() throws ConnectionException
	{
		port().flushIOBuffers();
	}

	@Override
	public String getDescription()
	{
		return portName;
	}
}
