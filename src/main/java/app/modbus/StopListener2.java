package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Property;

/**
 * Hands a boolean notification to the controller's executor when the watched property changes.
 */
final class StopListener2 implements ChangeListener
    {
    final ModbusController owner;
    final Property property;

    StopListener2 (ModbusController owner, Property property)
        {
        this.owner = owner;
        this.property = property;
        }

    @Override
    public final void onChange (ChangeEvent eve)
        {
        owner.executor.execute (new BooleanValueNotifier (this));
        }
    }
