package app.modbus;

/**
 * Applies the strict checking setting to the slave, if there is one.
 */
final class TimeoutUpdateTask implements Runnable {
    private TimeoutListener owner;

    TimeoutUpdateTask(TimeoutListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        if (owner.owner.monitorChannel != null) {
            owner.owner.monitorChannel.setStrictChecking((Boolean) owner.property.get());
        }
    }
}
