package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class RefreshListener implements ChangeListener
{
    private GeneralSettingsPanel owner;

    /**
     * A refresh clears the options panel and recomputes the button state from hasChanges.
     */
    @Override
    public void onEvent (ChangeEvent event)
    {
        owner.optionsPanel.clear();
        GeneralSettingsPanel.updateButtons (owner, owner.hasChanges());
    }

    RefreshListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
