package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Property;

/**
 * Hands read updates to the controller's executor whenever the watched property changes.
 */
final class ReadListener2 implements ChangeListener
    {
    final ModbusController owner;
    final Property property;

    ReadListener2 (ModbusController owner, Property property)
        {
        this.owner = owner;
        this.property = property;
        }

    @Override
    public final void onChange (ChangeEvent eve)
        {
        owner.executor.execute (new ReadUpdateTask (this));
        }
    }
