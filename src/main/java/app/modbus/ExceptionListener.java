/*
 * Casts the accepted object to ModbusException and stores it as the exception of the target's
 * owner; null passes through the cast.
 */
package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class ExceptionListener
    implements ValueSink
    {
    private ResponseNode target;

    ExceptionListener (ResponseNode target)
        { this.target = target; }

    @Override
    public final void accept (Object source)
        { ModbusException error = (ModbusException)source;
          target.owner.exception = error;
        }
    }
