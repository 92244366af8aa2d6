package app.ui;

/**
 * DirtyValidator is a simple implementation of a control value
 * validator. It simply clears any status text as needed.
 */
public final class DirtyValidator implements ItemValidator
{
    /**
     * Accepts any text; it only clears the status panel, which may be null.
     */
    private final MessagePanel status;

    /**
     * Create a validator which clears the specified MessagePanel, if any.
     */
    public DirtyValidator(MessagePanel status)
    {
	this.status = status;
    }

    @Override
    public final String validate(String text, boolean partial)
    {
	if (status != null)
	    status.clear();
	// Text is returned unchanged, so nothing is ever rejected.
	return text;
    }
}
