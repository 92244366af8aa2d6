package app.modbus;

final class ConfigChangeListener implements ListenerRegistry
{
    private GeneralSettingsPanel owner;

    /**
     * Mode controls exist only when masterOption is non-null; the buttons are updated either way.
     */
    @Override
    public void onChange (ConfigEvent cfg)
    {
        if (owner.masterOption != null)
        {
            owner.masterOption.setValue (owner.masterControl.getValue());
            owner.masterOption.setEnabled (cfg.modeEnabled);
            owner.retriesControl.setEnabled (! cfg.slave);
            owner.timeoutControl.setEnabled (! cfg.slave);
            owner.requestDelayControl.setEnabled (! cfg.slave);
            owner.extraControl.setEnabled (cfg.slave);
        }
        GeneralSettingsPanel.updateButtons (owner, owner.hasChanges());
    }

    ConfigChangeListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
