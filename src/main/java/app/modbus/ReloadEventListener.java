package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Reloads the configuration on any change.
 */
final class ReloadEventListener implements ChangeListener {

    private ModbusApplication owner;

    ReloadEventListener(ModbusApplication owner) {
        this.owner = owner;
    }

    @Override
    public final void onUpdate(ChangeEvent ev) {
        owner.reloadConfig();
    }

}
