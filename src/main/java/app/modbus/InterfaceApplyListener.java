package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Apply button of the interface settings page: stores the fields once they are all valid.
 */
final class InterfaceApplyListener implements ActionListener
{
    private InterfaceSettingsPanel panel;

    InterfaceApplyListener(final InterfaceSettingsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        // When a field is invalid, the click does nothing.
        if (panel.isInputValid())
            panel.apply();
    }
}
