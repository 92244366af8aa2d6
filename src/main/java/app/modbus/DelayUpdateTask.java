package app.modbus;

/**
 * Applies the response delay setting to the slave's transaction, if there is one.
 */
final class DelayUpdateTask implements Runnable {
    private BackgroundDispatchA owner;

    DelayUpdateTask(BackgroundDispatchA listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        if (owner.owner.auxChannel != null) {
            owner.owner.auxChannel.setDelay((Integer) owner.callback.get());
        }
    }
}
