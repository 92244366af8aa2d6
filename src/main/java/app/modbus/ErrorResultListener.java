/*
 * Forwards every change event to the ReportSlaveIdPanel's change notifier, first asserting that it
 * runs on the event dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import app.events.EventThreads;

final class ErrorResultListener implements ChangeListener {
    private ReportSlaveIdPanel owner;
    
    ErrorResultListener(ReportSlaveIdPanel editor) {
        owner = editor;
    }
    
    @Override
    public final void onChange(ChangeEvent ev) {
        EventThreads.assertEventDispatchThread();
        owner.changeNotifier.dispatchChange(ev);
    }
}
