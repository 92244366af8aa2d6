/*
 * Keeps a custom command panel's send data table sized to its send count field, then forwards the
 * change to the panel's listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class CountListener implements ChangeListener
    {
    private CustomCommandPanel panel;

    CountListener (CustomCommandPanel panel)
        {
        this.panel = panel;
        }

    @Override
    public final void onChange (ChangeEvent evt)
        {
        // Only non-silent events resize the table, so a count of 6 gives setCount(6); silent
        // events are still forwarded below.
        if (! evt.isSilent())
            {
            int count = (Integer) panel.sendCount.getValue ();
            panel.sendData.setCount (count);
            }
        panel.listeners.dispatchChange (evt);
        }
    }
