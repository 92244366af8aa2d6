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
    public void onChange (ChangeEvent event)
    {
        // Copies the retries option's value into its control.
        owner.retriesControl.setValue (owner.retriesOption.get());
    }

    CountSyncListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
