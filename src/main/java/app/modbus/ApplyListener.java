/*
 * Copies the mode chosen in the settings panel's control into its stored option each time a change
 * event arrives.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ApplyListener implements ChangeListener
{
    private GeneralSettingsPanel owner;

    @Override
    public void onChange (ChangeEvent event)
    {
        owner.masterOption.set (owner.masterControl.getValue());
    }

    ApplyListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
