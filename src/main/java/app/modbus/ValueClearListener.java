package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;

/** Listener for events from value model.
 */
final class ValueClearListener implements ChangeListener {

    private WriteCoilsPanel valueModel;

    /** Create listener for value model events.
     *
     * @param model object to receive value events.
     */
    ValueClearListener (WriteCoilsPanel model) {

        valueModel = model;

    }

    /** Respond to value change event.
     *
     * @param event details of event.
     */
    @Override
    public final void onChange (ChangeEvent event) {

        // Silent events skip the default update but are still forwarded below.
        if (! event.isSilent ()) {

            // The slave ID field's default is set from the address field.
            valueModel.valueModel.setRowCount (
                (Integer) valueModel.countField.getValue ());

        }

        valueModel.listeners.dispatchChange (event);

    }

}
