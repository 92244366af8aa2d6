/*
 * On any change event, reloads the register list's map from the current settings of the device.
 * The event itself is not inspected, so every change causes a full reload.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SlaveChangeListener implements ChangeListener
{
    private RegisterSettings device;
    private RegisterList check;

    SlaveChangeListener(RegisterList check, RegisterSettings device)
    {
        this.check = check;
        this.device = device;
    }

    @Override
    public final void onChange(ChangeEvent event)
    {
        check.setRegisterMap(device.getSettings());
    }
}
