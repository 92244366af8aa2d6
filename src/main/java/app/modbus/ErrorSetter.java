/*
 * Stores a parsed ModbusException as the result on the parser's owner. Any other value type fails
 * the cast.
 */
package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class ErrorSetter implements ValueSink {
    private DataDefinitionNode owner;

    ErrorSetter(DataDefinitionNode parser) {
        owner = parser;
    }

    @Override
    public final void accept(Object value) {
        owner.owner.result = (ModbusException)value;
    }
}
