package app.ui;

/**
 * Checks the text of an input control.
 */
public interface ItemValidator
{
    /**
     * Validate the text of a control.
     * @param text the text entered
     * @param partial true while the text is being edited: the text is only being
     * watched and the result is ignored; false for the full check on commit
     * @return the text to store, possibly normalised, or null if the text is rejected
     */
    public String validate(String text, boolean partial);
}
