/*
 * On any change, clears the settings panel's options panel and then enables the buttons only if
 * hasChanges reports pending changes.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class RefreshListener implements ChangeListener
{
    private GeneralSettingsPanel owner;

    @Override
    public void onChange (ChangeEvent event)
    {
        owner.optionsPanel.clear();
        owner.setButtonsEnabled (owner.hasChanges());
    }

    RefreshListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
