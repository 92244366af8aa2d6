/*
 * Change listener that, for any change event, queues an UpdateSpinnerTask on the backend's control
 * executor. The task is given this object for its backend and callback.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Property;

final class BackgroundDispatchC implements ChangeListener {

    final Backend owner;
    final Property callback;

    BackgroundDispatchC(Backend owner, Property callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onChange(ChangeEvent ev) {
        owner.controlExecutor.execute(new UpdateSpinnerTask(this));
    }

}
