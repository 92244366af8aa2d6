package app.modbus;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitWindowListener extends WindowAdapter
{
    private RegisterWindow owner;

    ExitWindowListener(RegisterWindow owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent event)
    {
        // Disconnects before exiting so the connection is closed first.
        owner.engine.disconnect();
        System.exit(0);
    }
}
