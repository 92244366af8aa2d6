package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Unit;

/**
 * Gives the value field of the write single register panel the newly chosen data type, then
 * forwards the event to the panel's listeners.
 */
final class TypeChangeListener implements ChangeListener {

    private WriteSingleRegisterPanel owner;

    TypeChangeListener(WriteSingleRegisterPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onChange(ChangeEvent event) {
        if (!event.isSilent()) {
            owner.valueField.setUnitSystem((Unit) owner.typeField.getValue());
            // The radix control follows the type, as on loading a command.
            owner.setEditable(true);
        }
        owner.listeners.dispatchChange(event);
    }
}
