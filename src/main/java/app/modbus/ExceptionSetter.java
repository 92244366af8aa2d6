package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class ExceptionSetter implements ValueSink
    {
    private ReadResultFields target;

    ExceptionSetter (ReadResultFields target)
        {
        this.target = target;
        }

    @Override
    public final void accept (Object value)
        {
        // A value that is not a ModbusException throws ClassCastException.
        target.owner.error = (ModbusException)value;
        }
    }
