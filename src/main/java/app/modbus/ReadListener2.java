/*
 * Change listener that, on each change, hands a new ValueNotifier built around this listener to
 * the backend's control executor; the event itself is not passed on.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Property;

final class ReadListener2 implements ChangeListener
    {
    final Backend owner;
    final Property property;

    ReadListener2 (Backend owner, Property property)
        {
        this.owner = owner;
        this.property = property;
        }

    @Override
    public final void onChange (ChangeEvent eve)
        {
        owner.controlExecutor.execute (new ValueNotifier (this));
        }
    }
