/*
 * Reacts to every change event by reloading the interface settings panel from configuration,
 * without looking at the event's contents.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class CloseHandler implements ChangeListener
{
    private InterfaceSettingsPanel panel;

    CloseHandler(final InterfaceSettingsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void onChange(final ChangeEvent event)
    {
        panel.loadFromConfig();
    }
}
