/*
 * Stores the new connection flags on the main frame, refreshes its action states, and then passes
 * the same flags on to the settings listeners, in that order.
 */
package app.modbus;

final class ResultUpdateListener implements CommandListener {

    private MainFrame owner;

    ResultUpdateListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void flagsChanged(ConnectionFlags data) {
        owner.options = data;
        MainFrame.updateActionStates(owner);
        owner.settings.fire(data);
    }
}
