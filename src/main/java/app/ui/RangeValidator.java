package app.ui;

import javax.swing.Action;

/**
 * Checks that the text is a number within the owner's range.
 */
final class RangeValidator implements ItemValidator
{
    private DoubleValueControl owner;

    RangeValidator(DoubleValueControl vc)
    {
	owner = vc;
    }

    /**
     * Minimum and maximum are read on every call, so later range changes show up in the message.
     */
    private String rangeMessage ()
    {
	return "Must be a number in the range " +
	  owner.minimum + " to " + owner.maximum;
    }

    private void showError(String msg)
    {
	if (owner.label != null)
	    msg = owner.label + ": " + msg;
	owner.parent.showError(msg, new Action[0]);
    }

    @Override
    public final String validate(String text, boolean partial)
    {
	// partial is true for live edits; the text is only let through and earlier errors cleared.
	if (partial)
	{
	    if (owner.parent != null)
		owner.parent.clear();
	    // Returned unchanged; a full check happens only when partial is false.
	    return text; // Already tested
	}

	// Not validated yet - parse and validate the value.

	if (text.equals(""))
	{
	    showError("Value missing");
	    return null;
	}

	double value;
	try
	{
	    // NaN fails neither comparison, so parseable "NaN" passes the range check.
	    value = Double.parseDouble(text);
	    if (value < owner.minimum || value > owner.maximum)
	    {
		showError(rangeMessage()); // Out of range
		return null;
	    }
	}
	catch (NumberFormatException ex)
	{
	    showError(rangeMessage()); // Defective in some way
	    return null;
	}

	if (owner.parent != null)
	    owner.parent.clear();
	// Returns the canonical form, e.g. "5" becomes "5.0", and that text replaces what the user
	// typed.
	return Double.toString(value);
    }
}
