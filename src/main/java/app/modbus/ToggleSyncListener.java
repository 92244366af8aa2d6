package app.modbus;

import javax.swing.JToggleButton;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class ToggleSyncListener implements ChangeListener
{
    private JToggleButton toggle;
    private RegisterWindow owner;

    ToggleSyncListener(RegisterWindow owner, JToggleButton toggle)
    {
        this.owner = owner;
        this.toggle = toggle;
    }

    @Override
    public final void onChange(ChangeEvent event)
    {
        // Mirrors the logging property onto the toggle button.
        toggle.setSelected(((Boolean)owner.logEnabled.get()).booleanValue());
    }
}
