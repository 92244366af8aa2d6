package app.modbus;

/**
 * Tells a command listener about the current state of the connection.
 */
final class ListenerNotifier implements Runnable
{
    private CommandListener listener;
    private ConnectionFlags state;

    /**
     * Constructor
     */
    ListenerNotifier(
        final ListenerRegistry registry,
        final CommandListener listener,
        final ConnectionFlags state)
    {
        this.listener = listener;
        this.state = state;
    }

    /**
     * Delivers the state captured at construction, even if the connection has changed since.
     */
    @Override
    public final void run()
    {
        listener.flagsChanged(state);
    }
}
