/*
 * Applies the radix chosen on the read exception status panel to its status field, and to the
 * expected field when asked, before passing the event on to the panel's listeners.
 */
package app.modbus;

import java.awt.EventQueue;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.ui.MessagePanel;

final class ExceptionStatusRadixListener implements ChangeListener
{
    private ReadExceptionStatusPanel owner;
    private MessagePanel progressMonitor;
    private boolean updateSecondary;

    ExceptionStatusRadixListener(final ReadExceptionStatusPanel owner,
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
        // Must run on the event dispatch thread; this check only fires with assertions enabled.
        assert EventQueue.isDispatchThread();
        progressMonitor.clear();
        if (!event.isSilent())
        {
            int value = (Integer)owner.radixField.getValue();
            owner.statusField.setRadix(value);
            if (updateSecondary)
            {
                owner.expectedField.setRadix(value);
            }
        }
        // Forwarding happens for silent events too.
        owner.listeners.dispatchChange(event);
    }
}
