package uk.co.norrotec.util;

/**
 * A value that lies outside its permitted limits.
 */
public class ValueException extends Exception
{
	/**
	 * Fixed so serialized instances still load after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            description of the fault
	 */
	public ValueException(String message)
	{
		super(message);
	}
}
