package app.ui;

import java.awt.EventQueue;

/**
 * Reports an uncaught exception: its stack trace goes to the console and a dialog shows it to
 * the user. It may be called from any thread, and never throws.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Kept for the crash dialog task built in uncaughtException.
     */
    final String appName;


    public CrashHandler (final String appName)
    {
        this.appName = appName;
    }


    @Override
    public final void uncaughtException (final Thread thread, final Throwable e)
    {
        try
        {
            // The console trace is written first, so the failure is kept even if the dialog cannot
            // be shown.
            System.err.println ("Uncaught exception in thread " + thread.getName () + ":");
            e.printStackTrace ();
            // The dialog is shown on the event thread, whichever thread failed.
            EventQueue.invokeLater (new ShowCrashTask (this, thread.getName (), e));
        }
        catch (final Throwable t)
        {
            // Reporting must not fail in turn.
        }
    }
}
