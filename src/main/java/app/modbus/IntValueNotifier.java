/*
 * Pushes the callback's current Integer to the connection as its initial timeout, and does nothing
 * while there is no connection.
 */
package app.modbus;

final class IntValueNotifier implements Runnable {
    private BackgroundDispatchB owner;

    IntValueNotifier(BackgroundDispatchB dispatch) {
        owner = dispatch;
    }

    @Override
    public final void run() {
        if (owner.owner.connection != null) {
            owner.owner.connection.setInitialTimeout((Integer)owner.callback.get());
        }
    }
}
