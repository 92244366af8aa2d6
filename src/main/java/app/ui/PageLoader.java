package app.ui;

/**
 * Callback that takes a status string and a message text.
 */
public interface PageLoader
{
    public void showMessage(final String status, final String msg);
}
