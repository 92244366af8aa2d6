package uk.co.norrotec.util;

/**
 * Syntax or validation error in entered text, a CSV or XML file or a register definition. The
 * message is shown to the user; the optional help id names the help page that explains it.
 */
public class CsvSyntaxException extends Exception implements HelpIdProvider
{
	private static final long serialVersionUID = 1L;

	private final String helpId;

	/**
	 * @param message
	 *            message for the user
	 */
	public CsvSyntaxException(String message)
	{
		// Without a help id, getHelpId returns null.
		this(null, message);
	}

	/**
	 * @param helpId
	 *            help id, or null
	 * @param message
	 *            message for the user
	 */
	public CsvSyntaxException(String helpId, String message)
	{
		super(message);
		this.helpId = helpId;
	}

	/** {@inheritDoc} */
	@Override
	public String getHelpId()
	{
		return helpId;
	}
}
