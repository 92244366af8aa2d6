/*
 * Calls the general settings panel's loadSettings each time the action fires, for example from a
 * button.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartListener implements ActionListener
{
    private GeneralSettingsPanel owner;

    @Override
    public void actionPerformed (ActionEvent event)
    {
        // Reloads the settings.
        owner.loadSettings();
    }

    StartListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
