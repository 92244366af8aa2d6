package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class ExceptionSetter2 implements ValueSink {

    private ResponseNode2 node;
    
    ExceptionSetter2(ResponseNode2 node) {
        this.node = node;
    }
    
    @Override
    public final void accept(Object v) {
        ModbusException e = (ModbusException) v;
        // Stores the parsed exception as the parser's expected exception.
        node.parser.exception = e;
    }
}
