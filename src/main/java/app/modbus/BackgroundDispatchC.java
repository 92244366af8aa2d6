package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Property;

/**
 * Runs the refresh on the poller's executor instead of the notifying thread.
 */
final class BackgroundDispatchC implements ChangeListener {

    final Poller owner;
    final Property callback;

    BackgroundDispatchC(Poller owner, Property callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onUpdate(ChangeEvent ev) {
        owner.executor.execute(new RefreshTask(this));
    }

}
