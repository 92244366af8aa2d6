package app.modbus;

import app.events.ChangeEvent;
import app.events.EventThreads;

/** Forward changes from a child model to a parent.
 */
final class ForwardingListener implements app.events.ChangeListener {

    private WriteCoilsPanel valueModel;

    /** Create change listener.
     *
     * @param model notified on change.
     */
    ForwardingListener (WriteCoilsPanel model) {
        valueModel = model;
    }

    /** Respond to change.
     *
     * @param event description of change.
     */
    @Override
    public final void onChange (ChangeEvent event) {
        // Forwarding must happen on the event dispatch thread, since listeners update Swing state.
        EventThreads.assertEventDispatchThread ();
        valueModel.listeners.dispatchChange (event);
    }

}
