/*
 * Serves single values by address from a fixed Value array, turning each address into an array
 * slot by subtracting startAddress. An address outside the array becomes an illegal-address Modbus
 * error. The size and byte-count getters all report zero.
 */
package app.modbus;

import modbus.AddressMap;
import modbus.BigValueFlags;
import modbus.ExceptionCodes;
import modbus.ModbusException;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

/**
 * A register block backed by a Value array starting at startAddress. Its coil and discrete input
 * ranges cover all 0x10000 addresses.
 */
public final class ValueRegisterBlock extends modbus.RegisterBlock {
    private final int startAddress;
    private final Value[] values;

    public ValueRegisterBlock(int startAddress, Value[] values) {
        super(new BigValueFlags(false, false, false), null);
        this.startAddress = startAddress;
        this.values = values;
        AddressMap map = getRegisterMapRef();
        map.getDiscreteInputs().setCount(0x00010000);
        map.getCoils().setCount(0x00010000);
    }

    @Override
    public final int getRegisterSize(int unitId) {
        // Reports zero for every unit id.
        return 0;
    }

    @Override
    public final int getCoilByteCount() {
        return 0;
    }

    @Override
    public final int getDiscreteByteCount() {
        return 0;
    }

    @Override
    public final void setLongValue(int address, long value) throws ModbusException {
        try {
            // For example, with startAddress 100 and 10 values, address 105 maps to slot 5, while
            // address 99 gives slot -1 and ends up in the catch below.
            int i = address - startAddress;
            // Every write is stored as an int1 value built from the long, whatever unit the slot
            // held before.
            this.values[i] = Unit.int1.fromLong(value);
        } catch (ArrayIndexOutOfBoundsException _ex) {
            ExceptionCodes.throwIllegalAddress("R101", "No register at address " + address);
        }
    }

    @Override
    public final long getLongValue(int address) throws ModbusException {
        try {
            int i = address - startAddress;
            return this.values[i].asLong();
        } catch (ArrayIndexOutOfBoundsException _ex) {
            ExceptionCodes.throwIllegalAddress("R101", "No register at address " + address);
            // The compiler needs a return or throw on this path, since it can't tell what the call
            // above does.
            throw new AssertionError("Unreachable");
        }
    }
}
