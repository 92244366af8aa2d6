/*
 * When the mode option changes, slave mode disables retries, timeout and request delay and enables
 * the extra control, and master mode does the reverse. It then clears the options panel and
 * refreshes the buttons.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ModeChangeListener implements ChangeListener
{
    private GeneralSettingsPanel owner;

    @Override
    public void onChange (ChangeEvent event)
    {
        boolean slave = owner.masterOption.get() == Mode.slave;
        owner.retriesControl.setEnabled (! slave);
        owner.timeoutControl.setEnabled (! slave);
        owner.requestDelayControl.setEnabled (! slave);
        owner.extraControl.setEnabled (slave);
        owner.optionsPanel.clear();
        owner.setButtonsEnabled (owner.hasChanges());
    }

    ModeChangeListener (GeneralSettingsPanel panel)
    {
        owner = panel;
    }
}
