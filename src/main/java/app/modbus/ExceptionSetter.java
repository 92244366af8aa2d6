/*
 * Stores a parsed value, cast to ModbusException, as the result of the target parser's node.
 */
package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class ExceptionSetter implements ValueSink
    {
    private CompareNodeParser target;

    ExceptionSetter (CompareNodeParser target)
        {
        this.target = target;
        }

    @Override
    public final void accept (Object value)
        {
        target.node.result = (ModbusException)value;
        }
    }
