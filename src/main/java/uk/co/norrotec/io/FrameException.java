package uk.co.norrotec.io;

/** Data received that does not form a valid frame. */
public class FrameException extends HelpfulIOException
{
	/**
	 * InvalidDataException extends this, so catching FrameException catches both.
	 */
	public FrameException(String helpId, String message)
	{
		super(helpId, message);
	}
}
