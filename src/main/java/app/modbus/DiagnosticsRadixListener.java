/*
 * Keeps the diagnostics panel's data fields in the radix the user picks, then forwards the change
 * to the panel's own listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;
import app.ui.MessagePanel;

final class DiagnosticsRadixListener implements ChangeListener
{
    private DiagnosticsPanel owner;
    private MessagePanel progressMonitor;
    private boolean updateSecondary;

    DiagnosticsRadixListener(final DiagnosticsPanel owner,
                        final MessagePanel progressMonitor,
                        final boolean updateSecondary)
    {
        this.owner = owner;
        this.progressMonitor = progressMonitor;
        this.updateSecondary = updateSecondary;
    }

    @Override
    public final void onChange(final ChangeEvent event)
    {
        EventThreads.assertEventDispatchThread();
        // Any radix change clears the progress message, silent or not.
        progressMonitor.clear();
        if (!event.isSilent())
        {
            // Silent events skip reformatting but are still forwarded below; the expected field
            // follows only when updateSecondary was set.
            int value = (Integer)owner.radixField.getValue();
            owner.sendData.setRadix(value);
            owner.received.setRadix(value);
            if (updateSecondary)
            {
                owner.expected.setRadix(value);
            }
        }
        owner.listeners.dispatchChange(event);
    }
}
