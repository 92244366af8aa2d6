package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Copies the option value into its control.
 */
final class CountSyncListener implements ChangeListener
{
    private GeneralSettingsPanel owner;

    @Override
    public void onEvent (ChangeEvent event)
    {
        // Copies the enforce-count control's value into the retries control.
        owner.retriesControl.setValue (owner.enforceCountControl.getValue());
    }

    CountSyncListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
