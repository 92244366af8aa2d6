/*
 * Routes log messages to the frontend's status bar. Warnings and info are only shown, while errors
 * first notify the error handler and are then shown.
 */
package app.modbus;

import modbus.ErrorHandler;
import uk.co.norrotec.util.LogSink;
import app.ui.MessagePanel;

/**
 * Forwards log messages to a message panel, notifying the handler of errors.
 */
final class LogForwarder implements LogSink
{
    private final ErrorHandler listener;
    private final MessagePanel logger;

    @Override
    public void error (String helpId, String message)
    {
        listener.onError();
        logger.showError (helpId, message);
    }

    @Override
    public void warn (String helpId, String message)
    {
        logger.showWarning (helpId, message);
    }

    @Override
    public void info (String helpId, String message)
    {
        logger.showInfo (helpId, message);
    }

    LogForwarder (Backend context, ErrorHandler listener)
    {
        this.listener = listener;
        // The status bar is fetched once here, and every later message goes to that same panel.
        this.logger = context.frontend.getStatusBar();
    }

}
