package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Moves the data model to the address field value unless the event is
 * silent, then forwards the event
 */
final class CommandStateSlaveIdListener implements ChangeListener {

    private ReadDiscreteInputsPanel owner;

    CommandStateSlaveIdListener(
            ReadDiscreteInputsPanel owner) {
        this.owner = owner;
    }

    /**
     * Silent events are still forwarded to the panel's listeners, but they do not move the data
     * model.
     */
    @Override
    public void onChange(ChangeEvent ev) {
        if (!ev.isSilent()) {
            owner.dataModel.setOffset(((Integer) owner.addressField.getValue()).intValue());
        }
        owner.listeners.dispatchChange(ev);
    }
}
