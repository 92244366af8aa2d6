package uk.co.norrotec.io;

import java.io.IOException;

/** Serves one connection, e.g. answers the requests that arrive on it. */
public interface ConnectionHandler
{
	/**
	 * ConnectionTask closes the connection after this returns or throws, so handlers need not
	 * close it.
	 */
	void execute(Connection connection) throws IOException, InterruptedException;
}
