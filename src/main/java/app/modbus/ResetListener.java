/*
 * Refreshes the settings panel's buttons through updateButtons each time a change event arrives.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ResetListener implements ChangeListener
{
    private GeneralSettingsPanel owner;

    @Override
    public void onChange (ChangeEvent event)
    {
        owner.updateButtons();
    }

    ResetListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
