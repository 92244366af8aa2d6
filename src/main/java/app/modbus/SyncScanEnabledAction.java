/*
 * Whenever the read-log property changes, its Boolean value switches debug output on the frame's
 * register listener.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SyncScanEnabledAction implements ChangeListener {

    private MainFrame owner;
	
    SyncScanEnabledAction(MainFrame owner) {
	this.owner = owner;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
	owner.registerListener.setDebugEnabled((Boolean) owner.readLogEvents.get());
    }

}
