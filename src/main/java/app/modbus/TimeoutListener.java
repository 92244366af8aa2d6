/*
 * Change listener that, on each change, hands a new EnableRunnable built around this listener to
 * the backend's control executor; the event itself is not passed on.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Property;

final class TimeoutListener implements ChangeListener
    {
    final Backend owner;
    final Property property;

    TimeoutListener (Backend owner, Property property)
        {
        this.owner = owner;
        this.property = property;
        }

    @Override
    public final void onChange (ChangeEvent eve)
        {
        owner.controlExecutor.execute (new EnableRunnable (this));
        }
    }
