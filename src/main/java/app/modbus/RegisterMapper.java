/*
 * Presents two Value arrays as a register block: writes land in one array starting at writeBase
 * and reads come from another starting at readBase. All registers share a single data type.
 * Addresses map to array indexes through the byte layout's address count per register.
 */
package app.modbus;

import modbus.BigValueFlags;
import modbus.ExceptionCodes;
import modbus.ModbusException;
import modbus.RegisterBlock;
import uk.co.norrotec.util.Unit;
import uk.co.norrotec.util.Value;

final class RegisterMapper extends RegisterBlock {
    private int writeBase;
    private Value[] registerValues;
    private int readBase;
    private Value[] readValues;
    private Unit dataType;
    
    RegisterMapper(int writeBase, Value[] registerValues, int readBase, Value[] readValues, Unit dataType, BigValueFlags flags) {
        super(flags, null);
        this.writeBase = writeBase;
        this.registerValues = registerValues;
        this.readBase = readBase;
        this.readValues = readValues;
        this.dataType = dataType;
    }

    @Override
    public int getRegisterSize(int address) {
        return dataType.getSize();
    }

    /**
     * Example: if the layout gives 2 addresses per register, base 100 and address 104 give offset
     * 4 and index 2. Address 103 leaves a remainder of 1 and is reported as an illegal address.
     */
    private int indexOf(int address, int base, int length) 
    throws ModbusException {
        int offset = address - base;
        int size = getByteLayout().addressCount(dataType.getSize());
        if (offset % size != 0) {
            ExceptionCodes.throwIllegalAddress("R101", "No register at address " + address);
        }
        int idx = offset / size;
        // Addresses below the base can pass the modulo check but give a negative index. For
        // example, offset -2 with size 2 gives index -1, which is rejected here along with indexes
        // past the array's end.
        if ((idx < 0) || (idx >= length)) {
            ExceptionCodes.throwIllegalAddress("R101", "No register at address " + address);
        }
        return idx;
    }
    
    @Override
    public final boolean isFloatRegister(int address) {
        return dataType.isFloat();
    }

    @Override
    public void setLongValue(int address, long value) 
    throws ModbusException {
        int idx = indexOf(address, writeBase, registerValues.length);
        registerValues[idx] = dataType.fromLong(value);
    }

    @Override
    public void setDoubleValue(int address, double value) 
    throws ModbusException {
        int idx = indexOf(address, writeBase, registerValues.length);
        registerValues[idx] = dataType.fromDouble(value);
    }

    @Override
    public long getLongValue(int address) throws ModbusException {
        int idx = indexOf(address, readBase, readValues.length);
        return readValues[idx].asLong();
    }

    @Override
    public double getDoubleValue(int address) throws ModbusException {
        int idx = indexOf(address, readBase, readValues.length);
        return readValues[idx].asDouble();
    }
}
