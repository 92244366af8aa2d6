package uk.co.norrotec.util;

/**
 * Texts for showing exceptions to the user.
 */
public final class ExceptionText
{
	private ExceptionText()
	{
	}

	/**
	 * @param ex
	 *            exception to describe
	 * @return the exception's message, followed by its cause's message if there is one; the
	 *         exception's simple class name if it has no message
	 */
	public static String describe(Throwable ex)
	{
		String message = ex.getMessage();
		// Falls back to the class name so the user never sees null or an empty text.
		if (message == null || message.isEmpty())
			message = simpleNameOf(ex);
		Throwable cause = ex.getCause();
		// Skips the cause when its message is already in the text, as when it was wrapped into it.
		if (cause != null && cause.getMessage() != null && !message.contains(cause.getMessage()))
			message += ": " + cause.getMessage();
		return message;
	}

	/**
	 * @param ex
	 *            exception
	 * @return the exception's class name without its package
	 */
	public static String simpleNameOf(Throwable ex)
	{
		return ex.getClass().getSimpleName();
	}
}
