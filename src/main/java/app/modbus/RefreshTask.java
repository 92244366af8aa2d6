package app.modbus;

/**
 * Refreshes the primary monitor, and the secondary one only when it exists.
 */
final class RefreshTask implements Runnable
    {
    private ModbusController owner;

    RefreshTask (ModbusController owner)
        {
        this.owner = owner;
        }

    @Override
    public final void run ()
        {
        owner.primary.getMonitor ().refresh ();
        if (owner.secondary != null)
            {
            owner.secondary.getMonitor ().refresh ();
            }
        }
    }
