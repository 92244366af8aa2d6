/*
 * Forwards each change event to the HighLevelReadPanel's change notifier, first asserting that it
 * runs on the event dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class ResultListener implements ChangeListener {
    private HighLevelReadPanel owner;

    ResultListener(HighLevelReadPanel forwarder) {
        owner = forwarder;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        EventThreads.assertEventDispatchThread();
        owner.changeNotifier.dispatchChange(ev);
    }
}
