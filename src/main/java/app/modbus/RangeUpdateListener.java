package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Value;

/**
 * Interceptor for the various events that require the range to be updated.
 */
final class RangeUpdateListener implements ChangeListener {

    private RawDataPanel owner;

    RangeUpdateListener(RawDataPanel owner) {
        this.owner = owner;
    }

    /**
     * Silent events skip resizing and copying, but the delegate is still notified either way.
     */
    @Override
    public final void onChange(ChangeEvent ev) {
        if (!ev.isSilent()) {

            // Get the value of the count field
            int count = (Integer) owner.receiveCount.getValue();

            // Update the contents of the two lists
            owner.expectedData.setCount(count);
            // Both lists are resized before copying, so the target receives exactly count values.
            owner.receivedData.setCount(count);

            // Copy the updated values from the input list to the output list
            Value[] inputValues = owner.expectedData.getValues();
            owner.receivedData.setValues(inputValues);
        }
        owner.listeners.dispatchChange(ev);
    }
}
