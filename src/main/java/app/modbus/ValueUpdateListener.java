package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/** Listener for events from value model.
 */
final class ValueUpdateListener implements ChangeListener {

    private WriteCoilsPanel valueModel;

    /** Create listener for value model events.
     *
     * @param model object to receive value events.
     */
    ValueUpdateListener (WriteCoilsPanel model) {

        valueModel = model;

    }

    /** Respond to value change event.
     *
     * @param event details of event.
     */
    @Override
    public final void onChange (ChangeEvent event) {

        // Silent events skip the field update but are still forwarded below.
        if (! event.isSilent ()) {

            // Copies the count field into the slave ID field; the cast assumes an Integer.
            valueModel.valueModel.setOffset (
                (Integer) valueModel.addressField.getValue ());

        }

        valueModel.listeners.dispatchChange (event);

    }

}
