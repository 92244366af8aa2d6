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
            // Both lists are resized before comparing, so each holds exactly count values.
            owner.receivedData.setCount(count);

            // Compare the received values against the resized expected values
            Value[] inputValues = owner.expectedData.getValues();
            owner.receivedData.setExpected(inputValues);
        }
        owner.listeners.dispatchChange(ev);
    }
}
