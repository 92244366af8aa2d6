/*
 * On user edits, resizes a read coils panel's received data table to the count field's value, then
 * forwards every event through the panel's change support.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

final class SendDataListener implements ChangeListener
    {
    private ReadCoilsPanel command;

    SendDataListener (ReadCoilsPanel command)
        {
        this.command = command;
        }

    @Override
    public final void onChange (ChangeEvent event)
        {
        // For example, a count of 8 gives setRowCount(8); silent events skip the resize.
        if (! event.isSilent())
            {
            command.receivedData.setRowCount(((Integer)command.countField.getValue()).intValue());
            }
        command.changeSupport.dispatchChange(event);
        }
    }
