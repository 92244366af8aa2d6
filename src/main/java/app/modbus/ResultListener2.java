/*
 * Change listener that, on each change, hands a new ValueUpdater built around this listener to the
 * backend's control executor; the event itself is not passed on.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Property;

final class ResultListener2 implements ChangeListener
    {
    final Backend owner;
    final Property property;

    ResultListener2 (Backend owner, Property property)
        {
        this.owner = owner;
        this.property = property;
        }

    @Override
    public final void onChange (ChangeEvent eve)
        {
        owner.controlExecutor.execute (new ValueUpdater (this));
        }
    }
