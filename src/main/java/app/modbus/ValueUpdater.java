/*
 * Pushes the listener's current integer property value as the maximum PDU size to the owner's
 * packet format, monitor format and monitor channel, skipping any that are null.
 */
package app.modbus;

final class ValueUpdater implements Runnable {

    private ResultListener2 listener;

    ValueUpdater(ResultListener2 listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        // The property must hold an Integer; a null value fails when unboxed to int.
        int v = (Integer) listener.property.get();
        if (listener.owner.packetFormat != null) {
            listener.owner.packetFormat.setMaxPduSize(v);
        }
        if (listener.owner.monitorFormat != null) {
            listener.owner.monitorFormat.setMaxPduSize(v);
        }
        if (listener.owner.monitorChannel != null) {
            listener.owner.monitorChannel.setMaxPduSize(v);
        }
    }
}
