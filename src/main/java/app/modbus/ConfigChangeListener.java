package app.modbus;

final class ConfigChangeListener implements CommandListener
{
    private GeneralSettingsPanel owner;

    /**
     * Mode controls exist only when masterOption is non-null; the buttons are updated either way.
     */
    @Override
    public void flagsChanged (ConnectionFlags cfg)
    {
        if (owner.masterOption != null)
        {
            owner.masterOption.set (owner.masterControl.getValue());
            owner.masterControl.setEnabled (cfg.active);
            owner.retriesControl.setEnabled (! cfg.multiDrop);
            owner.timeoutControl.setEnabled (! cfg.multiDrop);
            owner.requestDelayControl.setEnabled (! cfg.multiDrop);
            owner.extraControl.setEnabled (cfg.multiDrop);
        }
        owner.setButtonsEnabled (owner.hasChanges());
    }

    ConfigChangeListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
