package app.modbus;

/**
 * Applies the maximum PDU size setting to the slave, if there is one.
 */
final class ResultUpdateTask implements Runnable {
    private ResultListener2 owner;

    ResultUpdateTask(ResultListener2 listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        if (owner.owner.monitorChannel != null) {
            owner.owner.monitorChannel.setMaxPduSize((Integer) owner.property.get());
        }
    }
}
