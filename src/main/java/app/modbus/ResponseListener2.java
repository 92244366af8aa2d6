package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Resizes the received data from the address field on user edits, then always forwards the event.
 */
final class ResponseListener2 implements ChangeListener
    {
    private ReadCoilsCommand command;

    ResponseListener2 (ReadCoilsCommand command)
        {
        this.command = command;
        }

    @Override
    public final void onChange (ChangeEvent event)
        {
        if (! event.isSilent())
            {
            command.receivedData.setSize(((Integer)command.addressField.getValue()).intValue());
            }
        command.results.dispatchChange(event);
        }
    }
