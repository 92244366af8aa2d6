package uk.co.norrotec.io;

/** The link failed: it cannot be opened, is closed, or a transfer on it failed. */
public class ConnectionException extends HelpfulIOException
{
	/**
	 * ConnectionTask logs this as info and any other IOException as an error.
	 */
	public ConnectionException(String helpId, String message)
	{
		super(helpId, message);
	}
}
