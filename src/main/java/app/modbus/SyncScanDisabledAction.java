package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Mirrors the sync-scan-disabled property onto the action.
 */
final class SyncScanDisabledAction implements ChangeListener {

    private ModbusApplication owner;
	
    SyncScanDisabledAction(ModbusApplication owner) {
	this.owner = owner;
    }

    @Override
    public final void onUpdate(ChangeEvent ev) {
	owner.syncScan.setDisabled((Boolean) owner.syncScanDisabled.get());
    }

}
