package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Loads the settings if the input is valid.
 */
final class RunIfReadyListener implements ActionListener
{
    private GeneralSettingsPanel owner;

    @Override
    public void actionPerformed (ActionEvent ev)
    {
        // Saves settings only when the input is valid; otherwise nothing happens.
        if (owner.isValidInput()) owner.saveSettings();
    }

    RunIfReadyListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
