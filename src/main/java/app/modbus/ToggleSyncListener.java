/*
 * Copies the main window's pollEvents value into a toggle button on each change event, so the
 * button shows the property's current state.
 */
package app.modbus;

import javax.swing.JToggleButton;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ToggleSyncListener implements ChangeListener
{
    private JToggleButton toggle;
    private MainFrame owner;

    ToggleSyncListener(MainFrame owner, JToggleButton toggle)
    {
        this.owner = owner;
        this.toggle = toggle;
    }

    @Override
    public final void onChange(ChangeEvent event)
    {
        toggle.setSelected(((Boolean)owner.pollEvents.get()).booleanValue());
    }
}
