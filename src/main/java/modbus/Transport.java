/*
 * Sends one Modbus request and returns its response, or throws ModbusException.
 */
package modbus;

public interface Transport {
    ModbusResponse transact(ModbusRequest request) throws ModbusException;
}
