package app.modbus;

/**
 * Stops the backend when the JVM exits, so an open connection is closed.
 */
final class RefreshTask implements Runnable
    {
    private Backend owner;

    RefreshTask (Backend owner)
        {
        this.owner = owner;
        }

    @Override
    public final void run ()
        {
        new ShutdownTask (owner).run ();
        }
    }
