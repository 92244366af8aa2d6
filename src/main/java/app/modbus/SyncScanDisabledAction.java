/*
 * Whenever the write-log property changes, its Boolean value switches info output on the frame's
 * register listener.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SyncScanDisabledAction implements ChangeListener {

    private MainFrame owner;
	
    SyncScanDisabledAction(MainFrame owner) {
	this.owner = owner;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
	owner.registerListener.setInfoEnabled((Boolean) owner.writeLogEvents.get());
    }

}
