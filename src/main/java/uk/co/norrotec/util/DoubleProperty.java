package uk.co.norrotec.util;

/**
 * Observable property holding a {@link Value}, initially a float64 zero.
 */
public class DoubleProperty extends ObservableProperty
{
	public DoubleProperty()
	{
		// defaultValue is a defined zero; emptyValue would be blank.
		super(Unit.float64.defaultValue);
	}
}
