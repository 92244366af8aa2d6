/*
 * On user edits, sets a custom command panel's send count to the number of values in the send
 * table, then forwards every event.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SendCountListener implements ChangeListener
    {
    private CustomCommandPanel panel;

    SendCountListener (CustomCommandPanel panel)
        {
        this.panel = panel;
        }

    @Override
    public final void onChange (ChangeEvent evt)
        {
        // For example, a send table holding 4 values sets the count to 4; silent events skip this
        // step.
        if (! evt.isSilent())
            {
            panel.sendCount.setValue (panel.sendData.getValues ().length);
            }
        panel.listeners.dispatchChange (evt);
        }
    }
