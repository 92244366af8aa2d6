/*
 * Immutable pair of an address and an offset; readCoils, readDiscreteInputs and the coil writers
 * in ModbusMaster build one with offset 0.
 */
package modbus;

/**
 * A Modbus address paired with an offset.
 */
final class ModbusAddress {

    private final int address;
    private final int offset;

    public ModbusAddress (int address, int offset) {
        this.address = address;
        this.offset = offset;
    }

    public final int getAddress() {
        return address;
    }

    public final int getOffset() {
        return offset;
    }

}
