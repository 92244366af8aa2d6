package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Value;

/**
 * Relays change events to the panel's listeners.  On a non-silent change,
 * both received-value fields are resized to the receive count and the
 * values of one are copied into the other.
 */
final class ResponseListener implements ChangeListener
{
    private CustomCommandPanel panel;

    ResponseListener(CustomCommandPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void onChange(ChangeEvent event)
    {

        if (!event.isSilent())
        {
            // Both fields are resized before the copy so their lengths match.
            int receiveCount =
                ((Integer)panel.receiveCount.getValue()).intValue();
            panel.expectedReceived.setCount(receiveCount);
            panel.actualReceived.setCount(receiveCount);

            Value[] data = panel.expectedReceived.getValues();
            panel.actualReceived.setValues(data);
        }
        // Listeners are notified for both silent and non-silent events.
        panel.listeners.dispatchChange(event);
    }

}
