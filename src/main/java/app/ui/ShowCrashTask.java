package app.ui;

import javax.swing.JOptionPane;

import uk.co.norrotec.util.ExceptionText;

/**
 * Shows an uncaught exception in a dialog when run.
 */
final class ShowCrashTask implements Runnable
{
  private CrashHandler handler;
  private String       threadName;
  private Throwable    exception;

  ShowCrashTask (CrashHandler handler, String threadName, Throwable exception)
  {
    this.handler = handler;
    this.threadName = threadName;
    this.exception = exception;
  }

  @Override
  public final void run ()
  {
    try
    {
      // With a null parent the dialog is centred on the screen and titled with the handler's
      // application name.
      JOptionPane.showMessageDialog (null,
                                     "An unexpected error occurred in thread " + threadName + ":\n"
                                       + ExceptionText.describe (exception),
                                     handler.appName + " - Error",
                                     JOptionPane.ERROR_MESSAGE);
    }
    catch (Throwable t)
    {
      // Without a display the console trace is all that can be given.
    }
  }
}
