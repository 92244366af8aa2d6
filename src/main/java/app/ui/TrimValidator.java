package app.ui;

import javax.swing.Action;

/**
 * Validator which trims the text and rejects empty values.
 */
public final class TrimValidator implements ItemValidator
{
    private final String name;
    private final MessagePanel status;

    public TrimValidator(String name, MessagePanel status)
    {
	this.name = name;
	this.status = status;
    }

    @Override
    public final String validate(String text, boolean partial)
    {
	if (partial)
	{
	    if (status != null)
		status.clear();
	    return text; // Checked in full on commit
	}

	// Return error for empty string or new, trimmed string.
	String trimmed = text.trim();
	if (trimmed.equals(""))
	{
	    String msg = "Value missing";
	    if (name != null)
		msg = name + ": " + msg;
	    // status must not be null here, though the partial branch allows it.
	    status.showError(msg, new Action[0]);
	    return null;
	}
	// The caller stores the trimmed text, so surrounding spaces are removed.
	return trimmed;
    }
}
