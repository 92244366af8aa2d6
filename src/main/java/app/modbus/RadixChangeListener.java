package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/**
 * Shows the value of the write single register panel in the newly chosen radix, then forwards
 * the event to the panel's listeners.
 */
final class RadixChangeListener implements ChangeListener {

    private WriteSingleRegisterPanel owner;

    RadixChangeListener(WriteSingleRegisterPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onChange(ChangeEvent event) {
        if (!event.isSilent()) {
            owner.valueField.setRadix(owner.radixField.getRadix());
        }
        owner.listeners.dispatchChange(event);
    }
}
