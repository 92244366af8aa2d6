package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeListener;
import uk.co.norrotec.util.Property;

/**
 * Hands a boolean update to the controller's executor when the watched property changes.
 */
final class ErrorListener implements ChangeListener
    {
    final ModbusController owner;
    final Property property;

    ErrorListener (ModbusController owner, Property property)
        {
        this.owner = owner;
        this.property = property;
        }

    @Override
    public final void onChange (ChangeEvent eve)
        {
        owner.executor.execute (new BooleanUpdater (this));
        }
    }
