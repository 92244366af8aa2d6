package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Value;

/**
 * Interceptor for the count field and target register list.
 *
 */
final class CountUpdateListener implements ChangeListener {

    private RawDataPanel owner;

    CountUpdateListener(RawDataPanel owner) {
        this.owner = owner;
    }

    /**
     * The inverse of the range listener: here the list length sets the count, not the other way
     * round.
     */
    @Override
    public final void onChange(ChangeEvent ev) {
        if (!ev.isSilent()) {
            // Get the number of values in the source list.
            Value[] inputValues = owner.expectedData.getValues();
            int count = inputValues.length;

            // Update the count field to reflect the actual number of
            // values in the source list.
            owner.receiveCount.setValue(count);

            // Copy the entered values to the target list.
            owner.receivedData.setValues(inputValues);
        }
        // The delegate is notified for silent events too.
        owner.listeners.dispatchChange(ev);
    }
}
