package uk.co.norrotec.util;

import app.events.ChangeListener;

/**
 * A value that can be read, set and observed.
 */
public interface Property
{
	/**
	 * @return current value
	 */
	Object get();

	/**
	 * @param value
	 *            new value
	 */
	void set(Object value);

	/**
	 * @param listener
	 *            told when the value changes
	 */
	void addListener(ChangeListener listener);
}
