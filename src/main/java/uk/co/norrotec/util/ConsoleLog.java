package uk.co.norrotec.util;

/**
 * Log sink that writes messages to the console (standard error), used before the window exists.
 */
public class ConsoleLog implements LogSink
{
	/** {@inheritDoc} */
	@Override
	public void error(String helpId, String message)
	{
		print("Error", helpId, message);
	}

	/** {@inheritDoc} */
	@Override
	public void warn(String helpId, String message)
	{
		print("Warning", helpId, message);
	}

	/** {@inheritDoc} */
	@Override
	public void info(String helpId, String message)
	{
		print("Info", helpId, message);
	}

	private static void print(String level, String helpId, String message)
	{
		// Example: error("I100", "Closed") prints "Error I100: Closed"; with a null help id,
		// "Error: Closed".
		System.err.println(helpId == null
		        ? level + ": " + message
		        : level + " " + helpId + ": " + message);
	}
}
