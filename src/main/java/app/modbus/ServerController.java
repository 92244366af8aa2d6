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
        // The master reports false here, although close() is implemented below.
        return false;
    }


    /**
     * Open the master connection and start the poll loop.
     * 
     * @throws IOException on error.
     */
    @Override
    public final void open () throws IOException
    {
        // The connection opens first, and the status line is cleared before the poll loop can write
        // to it.
        Backend.openConnection (owner);
        owner.frontend.getState ().clear ();

        // The poll loop runs on the response executor, so open itself does not block on it.
        owner.responseExecutor.execute (new PollingTask (this));
    }


    /**
     * Close the master connection.
     */
    @Override
    public final void close ()
    {
        owner.connection.getConnection ().close ();

        // Connection and packet format are cleared only after the link is closed.
        Backend.clearConnection (owner, null);
        Backend.clearPacketFormat (owner, null);
    }
}
