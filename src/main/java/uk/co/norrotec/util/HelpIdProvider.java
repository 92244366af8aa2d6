package uk.co.norrotec.util;

/** Object that can supply its own help id */
public interface HelpIdProvider
{
	/**
	 * @return help id
	 */
	String getHelpId();
}
