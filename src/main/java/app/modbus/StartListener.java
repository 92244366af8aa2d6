package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartListener implements ActionListener
{
    private GeneralSettingsPanel owner;

    @Override
    public void actionPerformed (ActionEvent event)
    {
        // Saves the settings.
        owner.saveSettings();
    }

    StartListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
