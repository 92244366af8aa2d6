package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

/**
 * Stores a parsed ModbusException as the command's error.
 */
final class ErrorSetter implements ValueSink {
    private ResultParser owner;

    ErrorSetter(ResultParser parser) {
        owner = parser;
    }

    @Override
    public final void accept(Object value) {
        owner.command.error = (ModbusException)value;
    }
}
