/*
 * Recomputes the main frame's action states on every change event, whatever the event carries.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ReloadEventListener implements ChangeListener {

    private MainFrame owner;

    ReloadEventListener(MainFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        MainFrame.updateActionStates(owner);
    }

}
