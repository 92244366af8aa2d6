package uk.co.norrotec.io;

import java.io.IOException;

import uk.co.norrotec.util.HelpIdProvider;

/** An I/O failure that carries the help id of its explanation. */
public class HelpfulIOException extends IOException implements HelpIdProvider
{
	private final String helpId;

	public HelpfulIOException(String helpId, String message)
	{
		super(message);
		// May be null; ConnectionTask hands it to the log as it is.
		this.helpId = helpId;
	}

	@Override
	public String getHelpId()
	{
		return helpId;
	}
}
