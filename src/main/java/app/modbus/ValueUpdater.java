package app.modbus;

/**
 * Pushes the current integer value to each of the owner's listeners that is set; null listeners
 * are skipped.
 */
final class ValueUpdater implements Runnable {

    private ResultListener2 listener;

    ValueUpdater(ResultListener2 listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        // A null value throws NullPointerException when it is unboxed.
        int v = (Integer) listener.value.get();
        if (listener.owner.radixListener != null) {
            listener.owner.radixListener.valueChanged(v);
        }
        if (listener.owner.valueListener != null) {
            listener.owner.valueListener.setValue(v);
        }
        if (listener.owner.timeoutListener != null) {
            listener.owner.timeoutListener.setValue(v);
        }
    }
}
