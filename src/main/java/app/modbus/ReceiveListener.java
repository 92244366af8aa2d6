/*
 * When the expected table of a custom command panel is edited, the receive count takes that
 * table's length and the received table is marked against its values; every event is then
 * forwarded.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Value;

final class ReceiveListener implements ChangeListener
    {
    private CustomCommandPanel panel;

    ReceiveListener (CustomCommandPanel panel)
        {
        this.panel = panel;
        }

    @Override
    public final void onChange (ChangeEvent evt)
        {
        // For example, three expected values set receiveCount to 3; silent events skip this step.
        if (! evt.isSilent())
            {
            Value[] values = panel.expectedReceived.getValues ();
            panel.receiveCount.setValue (values.length);
            panel.actualReceived.setExpected (values);
            }
        panel.listeners.dispatchChange (evt);
        }
    }
