/*
 * Shuts the application down when its main window is closed. It first stops the owner's connection
 * handler, then ends the JVM with status 0; System.exit does not return, so the stop call has to
 * come before it.
 */
package app.modbus;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitWindowListener extends WindowAdapter
{
    private MainFrame owner;

    ExitWindowListener(MainFrame owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent event)
    {
        owner.connectionHandler.stop();
        System.exit(0);
    }
}
