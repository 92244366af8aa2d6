package uk.co.norrotec.util;

/**
 * Receives messages for the user, each with a help id that may be null.
 */
public interface LogSink
{
	/**
	 * @param helpId
	 *            help id, or null
	 * @param message
	 *            error message
	 */
	void error(String helpId, String message);

	/**
	 * @param helpId
	 *            help id, or null
	 * @param message
	 *            warning message
	 */
	void warn(String helpId, String message);

	/**
	 * @param helpId
	 *            help id, or null
	 * @param message
	 *            information message
	 */
	void info(String helpId, String message);
}
