package uk.co.norrotec.io;

/** Invalid data received: a bad frame or a line error. */
public class InvalidDataException extends FrameException
{
	/**
	 * This is a FrameException, so handlers catching that also catch this.
	 */
	public InvalidDataException(String helpId, String message)
	{
		super(helpId, message);
	}
}
