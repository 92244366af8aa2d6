package uk.co.norrotec.io;

import java.io.IOException;

/**
 * A byte link to a peer (TCP, UDP or serial). Callers lock on it to keep a frame together.
 */
public interface Connection
{
	/** Opens the link. */
	void open() throws IOException;

	/** Closes the link; later transfers throw ConnectionException. */
	void close();

	/**
	 * Waits up to timeout ms for at least one byte and returns the count read (at least 1) without
	 * waiting to fill len.
	 *
	 * @param first true on the first read of a frame (on UDP: take a new datagram)
	 * @throws TimeoutException if nothing arrives in time
	 */
	int read(byte[] buffer, int offset, int len, int timeout, boolean first) throws IOException;

	/** Sends the bytes in one piece (one datagram on UDP). */
	void write(byte[] buffer, int offset, int len) throws ConnectionException;

	/** Waits until the written bytes have gone. */
	void flush() throws ConnectionException;

	/** @return the input already waiting, now discarded, or null if there is none */
	byte[] drain() throws ConnectionException;

	/** Discards any buffered input and output. */
	void reset() throws ConnectionException;

	/** @return the peer, for trace lines */
	String getDescription();
}
