package app.ui;

import app.events.EventThreads;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

/**
 * A text field holding a Value whose text form depends on radix and min/max range.
 */
public class UnitValueField extends TextInputControl
{
    final ControlPeer   panel;
    Value		unit;
    final MessagePanel	status;
    final String	name;
    int			radix;
    double		minValue;
    double		maxValue;
    final boolean       required;

    private final RadixValidator validator;

    public UnitValueField(MessagePanel status, String name)
    {
	this(status, name, false);
    }

    public UnitValueField(MessagePanel status, String name, boolean required)
    {
	EventThreads.assertEventDispatchThread();

	this.status = status;
	this.name = name;
	this.required = required;
	// Starts with the int16 default value, radix 10 and range 0 to 1.
	unit = Unit.int16.defaultValue;
	radix = 10;
	minValue = 0;
	maxValue = 1;
	panel = new ControlPeer(status, null);
	// Fills the text before init and before the validator is attached.
	refresh();
	init(panel.getComponent(), name);
	validator = new RadixValidator(this);
	panel.setValidator(validator);
	panel.addListener(new UnitChangeListener(this));
    }

    public final Value getUnit()
    {
	return unit;
    }

    public final void setUnit(Value unit)
    {
	EventThreads.assertEventDispatchThread();
	this.unit = unit;
	refresh();
    }

    private void refresh()
    {
	// Same radix rule as RadixValidator: 10 and 0 format within the range, with a flag for 10; any
	// other radix formats in that base.
	if (radix == 10)
	    panel.setText(unit.formatRange(minValue, maxValue, true));
	else if (radix == 0)
	    panel.setText(unit.formatRange(minValue, maxValue, false));
	else
	    panel.setText(unit.formatRadix(radix));
    }

    /**
     * Set radix for numbers to be parsed and formatted
     * @param radix number base to use; 10 and 0 format the value
     * within the minimum and maximum
     */
    public final void setRadix(int radix)
    {
	EventThreads.assertEventDispatchThread();

	this.radix = radix;
	refresh();
    }

    /**
     * Set the minimum value required by the field
     * @param minValue the minimum value
     */
    public final void setMinValue(double minValue)
    {
	EventThreads.assertEventDispatchThread();

	this.minValue = minValue;
	// Each setter redraws the text right away, so the shown value always follows the current
	// settings.
	refresh();
    }

    /**
     * Set the maximum value required by the field
     * @param maxValue the maximum value
     */
    public final void setMaxValue(double maxValue)
    {
	EventThreads.assertEventDispatchThread();

	this.maxValue = maxValue;
	refresh();
    }

    public final Unit getUnitSystem()
    {
	return unit.getType();
    }

    public final void setUnitSystem(Unit unitSystem)
    {
	EventThreads.assertEventDispatchThread();

	// Same type, so it is kept unchanged.
	if (unitSystem == unit.getType())
	    return;
	try
	{
	    // Tries to keep the value in the new type; a value that can't be converted falls back to
	    // that type's default.
	    unit = unitSystem.convert(unit);
	}
	catch (IllegalArgumentException ex)
	{
	    // Value can't be converted - use the default of the new type
	    unit = unitSystem.defaultValue;
	}
	refresh();
    }

    //----------------------------------------------------------------
    // Control methods

    @Override
    public final boolean isReadOnly()
    {
	return panel.isReadOnly();
    }

    @Override
    public final boolean checkValue()
    {
	return panel.checkValue();
    }

    @Override
    public final void setPrecision(int precision)
    {
	panel.setPrecision(precision);
    }

    @Override
    public final void setFocusable(boolean focusable)
    {
	panel.setFocusable(focusable);
    }

    @Override
    public final void setValue(Object value)
    {
	// The cast throws ClassCastException for anything but a Value.
	setUnit((Value) value);
    }

    @Override
    public final Object getValue()
    {
	return unit;
    }
}
