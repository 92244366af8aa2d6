package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Resizes the data model to the count field value unless the event is
 * silent, then forwards the event
 */
final class CommandStateAddressListener implements ChangeListener {

    private ReadDiscreteInputsPanel owner;

    CommandStateAddressListener(
            ReadDiscreteInputsPanel owner) {
        this.owner = owner;
    }

    /**
     * Silent events are still forwarded to the panel's listeners, but they do not resize the data
     * model.
     */
    @Override
    public void onChange(ChangeEvent ev) {
        if (!ev.isSilent()) {
            owner.dataModel.setRowCount(((Integer) owner.countField.getValue()).intValue());
        }
        owner.listeners.dispatchChange(ev);
    }
}
