package uk.co.norrotec.util;

import java.util.Objects;

import app.events.ChangeListener;
import app.events.ChangeSupport;

/**
 * Property that holds one value and tells its listeners, in the event dispatch thread, when the
 * value changes.
 */
public class ObservableProperty implements Property
{
	private final ChangeSupport listeners = new ChangeSupport();
	private Object value;

	/**
	 * @param value
	 *            initial value, may be null
	 */
	public ObservableProperty(Object value)
	{
		this.value = value;
	}

	/** {@inheritDoc} */
	@Override
	public synchronized Object get()
	{
		return value;
	}

	/** {@inheritDoc} */
	@Override
	public void set(Object value)
	{
		synchronized (this)
		{
			// An equal value fires nothing, so setting the same value again is silent.
			if (Objects.equals(value, this.value))
				return;
			this.value = value;
		}
		// Fired outside the lock so listeners can call get or set without deadlock.
		listeners.fireChange(this, false);
	}

	/** {@inheritDoc} */
	@Override
	public void addListener(ChangeListener listener)
	{
		listeners.addChangeListener(listener);
	}
}
