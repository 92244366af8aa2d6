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
    public void onEvent (ChangeEvent event)
    {
        // Copies the slave ID control's value into the strict checking control.
        owner.strictCheckingControl.setValue (owner.slaveIdControl.getValue());
    }

    SlaveSyncListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
