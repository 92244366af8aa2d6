package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Copies the option value into its control.
 */
final class SlaveSyncListener implements ChangeListener
{
    private GeneralSettingsPanel owner;

    @Override
    public void onChange (ChangeEvent event)
    {
        // Copies the slave ID option's value into its control.
        owner.slaveIdControl.setValue (owner.slaveIdOption.get());
    }

    SlaveSyncListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
