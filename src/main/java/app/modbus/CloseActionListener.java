/*
 * Responds to any action event by having the interface settings panel reload its fields from the
 * configuration; the event itself is ignored.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener
{
    private InterfaceSettingsPanel panel;

    CloseActionListener(final InterfaceSettingsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        panel.loadFromConfig();
    }
}
