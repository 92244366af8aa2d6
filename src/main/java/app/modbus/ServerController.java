package app.modbus;

import java.io.IOException;

/**
 * Start/stop control for a {@link ServerSession}.
 */
final class ServerController implements Startable
{
    final ServerSession owner;


    ServerController (final ServerSession owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean supportsStart ()
    {
        return true;
    }


    @Override
    public final boolean supportsStop ()
    {
        // Reports that stop is unsupported even though stop() is implemented below.
        return false;
    }


    /**
     * Start the server.
     * 
     * @throws IOException on error.
     */
    @Override
    public final void start () throws IOException
    {
        // Preparation runs first, and the status line is cleared before any startup task can write
        // to it.
        owner.prepareStart ();
        owner.statusView.getStatusLine ().setText ("");

        // The startup task runs on the executor only when a startup file is configured, so start
        // itself does not block on it.
        if (owner.settings.getValues ().getStartupFile () != null)
            owner.executor.execute (new StartupTask (this));
    }


    /**
     * Stop the server.
     */
    @Override
    public final void stop ()
    {
        owner.connection.getHandler ().close ();

        // Server and client are cleared only after the handler is closed.
        owner.setServer (null);
        owner.setClient (null);
    }
}
