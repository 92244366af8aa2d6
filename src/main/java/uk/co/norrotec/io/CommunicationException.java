package uk.co.norrotec.io;

/** A transfer failed while the link itself stays usable. */
public class CommunicationException extends HelpfulIOException
{
	/**
	 * UdpConnection throws this for an unreachable UDP port and leaves the socket open.
	 */
	public CommunicationException(String helpId, String message)
	{
		super(helpId, message);
	}
}
