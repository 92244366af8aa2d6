package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Moves the received data to the address in the address field on user edits, then always forwards the event.
 */
final class ResponseListener2 implements ChangeListener
    {
    private ReadCoilsPanel command;

    ResponseListener2 (ReadCoilsPanel command)
        {
        this.command = command;
        }

    @Override
    public final void onChange (ChangeEvent event)
        {
        if (! event.isSilent())
            {
            command.receivedData.setOffset(((Integer)command.addressField.getValue()).intValue());
            }
        command.changeSupport.dispatchChange(event);
        }
    }
