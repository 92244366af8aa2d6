package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Mirrors the sync-scan-enabled property onto the action.
 */
final class SyncScanEnabledAction implements ChangeListener {

    private ModbusApplication owner;
	
    SyncScanEnabledAction(ModbusApplication owner) {
	this.owner = owner;
    }

    @Override
    public final void onUpdate(ChangeEvent ev) {
	owner.syncScan.setEnabled((Boolean) owner.syncScanEnabled.get());
    }

}
