/*
 * Encodes and decodes Modbus ASCII frames. A frame is ':' followed by upper-case hex pairs for the
 * unit id, the function code, the data and a check byte, then CR and a configurable terminator.
 * writeFrame builds the whole frame in one array and writes it with a single call. readFrame reads
 * one byte at a time through a three-state machine that resynchronises on ':' and reports
 * discarded input to the tracer and the log. It then checks the length, the hex digits, the check
 * byte and the PDU size before it builds a request, a response or an exception response. The
 * timeouts and terminators are shared settings that every later readFrame call reads.
 */
package modbus;

import java.io.IOException;
import java.io.InterruptedIOException;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.ConnectionException;
import uk.co.norrotec.io.HelpfulIOException;
import uk.co.norrotec.util.LogSink;

public class AsciiFrameCodec implements FrameCodec {

	/**
	 * Volatile, so a value set through setInitialTimeout on another thread is seen by the next
	 * readFrame. It applies only to the first byte of a frame.
	 */
	private volatile int responseTimeout = 1000;
	/**
	 * Applies to every byte after the first, so a frame that stops part-way ends after this long.
	 */
	private volatile int subsequentTimeout = 100;
	/**
	 * The byte expected after CR; writeFrame always ends a frame with it.
	 */
	private int terminator = '\n';
	/**
	 * Holds the value that setTerminator last replaced, so frames ending with either terminator
	 * are still accepted while reading. Both start as LF.
	 */
	private int previousTerminator = '\n';
	/**
	 * The largest accepted PDU, counted as the function code plus the data bytes; it is checked at
	 * the end of readFrame.
	 */
	private int maxPduSize = 65534;

	@Override
	public final void setMaxPduSize (int maxPduSize)
	{
		// Checked only when assertions are enabled; otherwise any value is stored.
		assert (maxPduSize >= 20) && (maxPduSize <= 65534) : maxPduSize;
		this.maxPduSize = maxPduSize;
	}

	@Override
	public final void setChecksumEnabled (boolean value)
	{
	}

	@Override
	public final void writeFrame (Connection os, Tracer tracer,
			ModbusMessage message)
		throws ConnectionException
	{
		byte[] buffer = message.getData();
		// Two characters per data byte plus 9: one for ':', two each for unit id, function code
		// and check byte, one for CR and one for the terminator. With 4 data bytes that is 17.
		byte[] frame = new byte[(buffer.length << 1) + 9];
		int index = 0;

		// ':' + hex(server, function, data, LRC) + CR + terminator
		frame[index++] = ':';
		// writeHexByte returns the unsigned byte value, so each byte adds 0..255 to sum.
		int sum = writeHexByte((byte)message.getUnitId(), frame, index);
		index += 2;
		sum += writeHexByte((byte)message.getFunctionCode(), frame, index);
		index += 2;
		for (byte dataByte : buffer)
		{
			sum += writeHexByte(dataByte, frame, index);
			index += 2;
		}
		// The check byte is the negated byte sum, so all bytes including it add to zero modulo
		// 256. Example: unit 1, function 3 and data 00 00 00 0A sum to 14, which gives F2.
		writeHexByte((byte)-sum, frame, index);
		index += 2;
		frame[index++] = '\r';
		frame[index] = (byte)terminator;

		// The frame is traced only after the write returns.
		os.write(frame, 0, frame.length);
		if (tracer != null)
		{
			tracer.traceBytes (">", frame, 0, frame.length);
		}
	}

	@Override
	public final ModbusMessage readFrame (
			Connection is,
			Tracer tracer,
			boolean parsingRequest,
			LogSink log)
		throws IOException
	{
		int chr;
		boolean firstTime = true;
		int timeout;
		// Raw received characters; once a start is found, frame[0] holds the ':'.
		byte[] frame = new byte[131075];
		int length = 0;
		FrameState state = FrameState.start;
		while (state != FrameState.done)
		{
			// When the buffer is full, it is reported as a missing ':' if none was seen and as too
			// long otherwise. The bytes are then dropped and reading goes on in the same state.
			if (length == frame.length)
			{
				if (tracer != null)
				{
					tracer.traceBytes ("<", frame, 0, length);
				}
				String message = (state == FrameState.start) ?
						"No ':' at start of message" :
						"Message too long (> " + frame.length + " bytes)";
				String helpId = (state == FrameState.start) ? "S301" : "S309";
				ModbusMessage.traceInvalid (tracer, helpId, message, frame, 0, length);
				if (log != null)
				{
					log.error (helpId, "Invalid data received: " + message);
				}
				length = 0;
			}
			// The first byte may wait the full response timeout; each later byte waits only the
			// inter-byte timeout.
			timeout = firstTime ? responseTimeout : subsequentTimeout;
			try
			{
				// Reads exactly one byte into the next free slot; firstTime is also passed on to
				// the connection.
				is.read(frame, length, 1, timeout, firstTime);
				firstTime = false;
			}
			catch (InterruptedIOException cause)
			{
				// A timeout after partial data becomes an S301 error. A timeout with nothing read
				// is rethrown unchanged as InterruptedIOException.
				if (length != 0)
				{
					if (tracer != null)
					{
						tracer.traceBytes ("<", frame, 0, length);
					}
					String message = (state == FrameState.start) ?
							"No ':' at start of message" :
							"Incomplete message";
					ModbusMessage.traceInvalid (tracer, "S301", message, frame, 0, length);
					if (log != null)
					{
						log.error ("S301", "Invalid data received: " + message);
					}
					throw new HelpfulIOException("S301", message);
				}
				else
				{
					throw cause;
				}
			}
			catch (HelpfulIOException cause)
			{
				// Connection errors that carry a help id are traced with any bytes read so far,
				// logged and rethrown.
				String helpId = cause.getHelpId();
				String message = cause.getMessage();
				if (length != 0)
				{
					if (tracer != null)
					{
						tracer.traceBytes ("<", frame, 0, length);
					}
					ModbusMessage.traceInvalid (tracer, helpId, message, frame, 0, length);
				}
				else
				{
					ModbusMessage.traceReadError (tracer, helpId, message);
				}
				if (log != null)
				{
					log.error (helpId, "Invalid data received: " + message);
				}
				throw cause;
			}
			// The mask makes the byte 0..255 before it is compared with characters.
			chr = frame[length++] & 0xff;

			switch (state)
			{
			// Bytes are skipped until ':' arrives. Any bytes before it are reported as S301, and
			// the ':' is moved to index 0 so a frame always starts there.
			case start:
				if (chr == ':')
				{
					if (length > 1)
					{
						if (tracer != null)
						{
							tracer.traceBytes ("<", frame, 0, length - 1);
						}
						String message = "No ':' at start of message";
						ModbusMessage.traceInvalid (tracer, "S301", message, frame, 0, length - 1);
						if (log != null)
						{
							log.error ("S301", "Invalid data received: " + message);
						}
						frame[0] = (byte)chr;
						length = 1;
					}
					state = FrameState.inBody;
				}
				break;

			case inBody:
				if (chr == '\r')
				{
					state = FrameState.crRead;
				}
				else if (chr == ':')
				{
					if (tracer != null)
					{
						tracer.traceBytes ("<", frame, 0, length - 1);
					}
					String message = "':' in middle of message";
					ModbusMessage.traceInvalid (tracer, "S302", message, frame, 0, length - 1);
					if (log != null)
					{
						log.error ("S302", "Invalid data received: " + message);
					}
					// frame[0] already holds ':', so keeping only it starts a fresh frame from the
					// new ':'.
					length = 1;
				}
				break;

			case crRead:
				// Either the current terminator or the replaced one ends the frame.
				if ((chr == terminator) || (chr == previousTerminator))
				{
					if (tracer != null)
					{
						tracer.traceBytes ("<", frame, 0, length);
					}
					state = FrameState.done;
				}
				else if (chr == ':')
				{
					if (tracer != null)
					{
						tracer.traceBytes ("<", frame, 0, length - 1);
					}
					String message = "':' in middle of message";
					ModbusMessage.traceInvalid (tracer, "S302", message, frame, 0, length - 1);
					if (log != null)
					{
						log.error ("S302", "Invalid data received: " + message);
					}
					length = 1;
					state = FrameState.inBody;
				}
				else
				{
					// Any other byte after CR discards the whole frame, and reading waits for a
					// new ':'.
					if (tracer != null)
					{
						tracer.traceBytes ("<", frame, 0, length);
					}
					String message = "LF terminator missing";
					ModbusMessage.traceInvalid (tracer, "S303", message, frame, 0, length);
					if (log != null)
					{
						log.error ("S303", "Invalid data received: " + message);
					}
					length = 0;
					state = FrameState.start;
				}
				break;

			case done:
			default:
				break;
			}
		}

		// 9 characters is the frame for a PDU with no data bytes.
		if (length < 9)
		{
			String message = "Message too short (" + length + " bytes)";
			ModbusMessage.traceInvalid (tracer, "S304", message, frame, 0, length);
			if (log != null)
			{
				log.error ("S304", "Invalid data received: " + message);
			}
			throw new HelpfulIOException("S304", message);
		}
		// Every valid frame has 9 + 2n characters, so an even count means a half byte.
		if ((length & 1) == 0)
		{
			String message =
					"Invalid message length (" + length + " bytes) - should be odd";
			ModbusMessage.traceInvalid (tracer, "S305", message, frame, 0, length);
			if (log != null)
			{
				log.error ("S305", "Invalid data received: " + message);
			}
			throw new HelpfulIOException("S305", message);
		}
		// Checks each character between ':' and CR, so readHexByte below never meets a non-hex
		// digit.
		for (int count = 1; count < length - 2; count++)
		{
			if (Character.digit((char)frame[count], 16) < 0)
			{
				String message = "Non-hex character in message";
				ModbusMessage.traceInvalid (tracer, "S306", message, frame, 0, length);
				if (log != null)
				{
					log.error ("S306", "Invalid data received: " + message);
				}
				throw new HelpfulIOException("S306", message);
			}
		}

		// Each += on a byte truncates to 8 bits, so lrc holds the sum modulo 256.
		byte lrc = 0;
		int index = 1;

		int server = readHexByte(frame, index);
		lrc += server;
		index += 2;
		int function = readHexByte(frame, index);
		lrc += function;
		index += 2;

		// Each data byte takes two characters: 17 characters give (17 - 9) / 2 = 4 bytes.
		byte[] dataBytes = new byte[(length - 9) / 2];
		int count = 0;
		while (count < dataBytes.length)
		{
			dataBytes[count] = (byte)readHexByte(frame, index);
			lrc += dataBytes[count];
			count++;
			index += 2;
		}

		lrc += readHexByte(frame, index);
		// Adding the received check byte must bring the sum to 0 modulo 256; in the example above,
		// 14 + 0xF2 = 256.
		if ((((-lrc) & 0xff) != 0))
		{
			int value = readHexByte(frame, index) & 0xff;
			// The expected value is the received value minus the total, which is the negated sum
			// of the other bytes. If F0 arrives with a sum of 14, the total is FE (-2), and F0 + 2
			// = F2.
			String message = String.format(
					"Invalid LRC %02x (should be %02x)", value, (value - lrc) & 0xff);
			ModbusMessage.traceInvalid (tracer, "S307", message, frame, 0, length);
			if (log != null)
			{
				log.error ("S307", "Invalid data received: " + message);
			}
			throw new HelpfulIOException("S307", message);
		}
		// The +1 counts the function code.
		if (dataBytes.length + 1 > maxPduSize)
		{
			String message =
					"PDU size (" + (dataBytes.length + 1) +
					" bytes) exceeds maximum (" + maxPduSize + " bytes)";
			ModbusMessage.traceInvalid (tracer, "S308", message, frame, 0, length);
			if (log != null)
			{
				log.error ("S308", "Invalid data received: " + message);
			}
			throw new HelpfulIOException("S308", message);
		}

		ModbusMessage response;
		if (parsingRequest)
		{
			response = new ModbusRequest(server, function, -1, dataBytes);
		}
		else
		{
			// A response whose function code has the high bit set and that has at least one data
			// byte is an exception response. Its code is the first data byte, unsigned. Without
			// data it stays an ordinary response.
			if (((function & 0x80) != 0) && (dataBytes.length > 0))
			{
				response = new ExceptionResponse(
						server, function, -1, dataBytes[0] & 0xff);
			}
			else
			{
				response = new ModbusResponse(server, function, -1, dataBytes);
			}
		}

		return response;
	}

	@Override
	public final boolean isConnected ()
	{
		return false;
	}

	@Override
	public final void setInitialTimeout(int timeout)
	{
		responseTimeout = timeout;
	}

	@Override
	public final void setInterByteTimeout(int timeout)
	{
		subsequentTimeout = timeout;
	}

	// Sets a new terminator; the one replaced is still accepted when reading.
	@Override
	public final int setTerminator(int newTerminator)
	{
		// Only the most recently replaced value is kept, so a second call stops the terminator
		// from two calls back being accepted. Returns the value just replaced.
		previousTerminator = terminator;
		terminator = newTerminator;
		return previousTerminator;
	}
	
	private static byte toHexDigit (byte n)
	{
		// Keeps only the low nibble, so callers can pass a shifted byte that is sign-extended.
		n &= 0xf;
		byte chr;
		if (n < 10)
		{
			chr = (byte)('0' + n);
		}
		else
		{
			chr = (byte)('A' + n - 10);
		}
		return chr;
	}

	private int writeHexByte (byte toWrite, byte[] buffer, int index)
	{
		// toWrite is sign-extended before >>>, but toHexDigit masks to 4 bits, so the high digit
		// is still right: 0xF2 gives 'F' then '2'.
		buffer[index++] = toHexDigit((byte)(toWrite >>> 4));
		buffer[index] = toHexDigit(toWrite);

		return toWrite & 0xff;
	}

	private static int hexDigitValue (int digit)
	{
		// Accepts either case and gives 0 for any other character.
		if ((digit >= '0') && (digit <= '9'))
		{
			return digit - '0';
		}
		else if ((digit >= 'A') && (digit <= 'F'))
		{
			return digit - 'A' + 10;
		}
		else if ((digit >= 'a') && (digit <= 'f'))
		{
			return digit - 'a' + 10;
		}
		else
		{
			return 0;
		}
	}

	private int readHexByte (byte[] frame, int index)
	{
		// Combines the characters at index and index + 1 into a value of 0..255.
		return ((hexDigitValue(frame[index]) << 4) |
				hexDigitValue(frame[index + 1]));
	}

}
