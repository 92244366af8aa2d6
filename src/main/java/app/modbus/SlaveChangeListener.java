package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SlaveChangeListener implements ChangeListener
{
    private SlaveDevice device;
    private DeferredCheck check;

    SlaveChangeListener(DeferredCheck check, SlaveDevice device)
    {
        this.check = check;
        this.device = device;
    }

    @Override
    public final void onChange(ChangeEvent event)
    {
        // Reloads the check from the device's current slave whenever the device changes.
        check.setSlave(device.getSlave());
    }
}
