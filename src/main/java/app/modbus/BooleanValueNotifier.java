package app.modbus;

/**
 * Applies the allow long messages setting to the slave, if there is one.
 */
final class BooleanValueNotifier implements Runnable {
    private StopListener2 owner;

    BooleanValueNotifier(StopListener2 ui) {
        owner = ui;
    }

    @Override
    public final void run() {
        // Unboxing throws if the callback value is null or not a Boolean.
        boolean b = (Boolean)owner.property.get();

        if (owner.owner.monitorChannel != null) {
            owner.owner.monitorChannel.setAllowLongMessages(b);
        }
    }
}
