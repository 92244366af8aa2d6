/*
 * Reacts to connection flag changes. It syncs the mode option from its control and enables the
 * mode control only when ready. Retries, timeout and request delay are enabled only when the flags
 * are not valid, and the extra control only when they are.
 */
package app.modbus;

final class ConfigChangeListener implements CommandListener
{
    private GeneralSettingsPanel owner;

    @Override
    public void flagsChanged (ConnectionFlags cfg)
    {
        // Without a mode option nothing is synced or toggled, but the button state below is still
        // refreshed.
        if (owner.masterOption != null)
        {
            owner.masterOption.set (owner.masterControl.getValue());
            owner.masterControl.setEnabled (cfg.ready);
            owner.retriesControl.setEnabled (! cfg.valid);
            owner.timeoutControl.setEnabled (! cfg.valid);
            owner.requestDelayControl.setEnabled (! cfg.valid);
            owner.extraControl.setEnabled (cfg.valid);
        }
        owner.setButtonsEnabled (owner.hasChanges());
    }

    ConfigChangeListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
