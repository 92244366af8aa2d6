package uk.co.norrotec.io;

import java.io.InterruptedIOException;

import uk.co.norrotec.util.HelpIdProvider;

/** Nothing was received within the timeout of a read. */
public class TimeoutException extends InterruptedIOException implements HelpIdProvider
{
	private final String helpId;

	/**
	 * Extends InterruptedIOException, so blocks catching IOException also catch timeouts.
	 */
	public TimeoutException(String helpId, String message)
	{
		super(message);
		this.helpId = helpId;
	}

	@Override
	public String getHelpId()
	{
		return helpId;
	}
}
