package app.modbus;

import java.io.IOException;

/**
 * Start/stop control of the master connection of a {@link Backend}.
 */
final class ServerController implements Controller
{
    final Backend owner;


    ServerController (final Backend owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean isBusy ()
    {
        return true;
    }


    @Override
    public final boolean isValid ()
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
    public final void open () throws IOException
    {
        // Preparation runs first, and the status line is cleared before any startup task can write
        // to it.
        Backend.openConnection (owner);
        owner.frontend.getStatusBar ().clear ();

        // The poll loop runs on the response executor, so open itself does not block on it.
        owner.responseExecutor.execute (new PollingTask (this));
    }


    /**
     * Stop the server.
     */
    @Override
    public final void close ()
    {
        owner.connection.getConnection ().close ();

        // Server and client are cleared only after the handler is closed.
        Backend.clearConnection (owner, null);
        Backend.clearPacketFormat (owner, null);
    }
}
