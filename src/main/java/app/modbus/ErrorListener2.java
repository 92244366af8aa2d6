/*
 * Casts the accepted object to ModbusException and stores it as the result of the target's owner;
 * a null source is stored as null.
 */
package app.modbus;

import xmlconfig.ValueSink;
import modbus.ModbusException;

final class ErrorListener2
    implements ValueSink
    {
    private DataResponseElementB target;

    ErrorListener2 (DataResponseElementB owner)
        { this.target = owner; }

    @Override
    public final void accept (Object source)
        { ModbusException error = (ModbusException)source;
          target.owner.result = error;
        }
    }
