package app.modbus;

/**
 * Applies the retries setting to the open connection, if there is one.
 */
final class RetriesUpdateTask implements Runnable {
    private BackgroundDispatchC owner;

    RetriesUpdateTask(BackgroundDispatchC listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        if (owner.owner.connection != null) {
            owner.owner.connection.setRetries((Integer) owner.callback.get());
        }
    }
}
