package modbus;

/**
 * Context for the loop over registers in which a range of BigValue objects is
 * read from or written to, including variable-size registers. The cursor
 * tracks the current model address and the byte and bit position reached.
 */
final class RegisterCursor {
    private RegisterBlock  bank;       ///< The Modbus bank for which the context applies.
    private AddressRange   range;      ///< Address range all objects lie in.
    private int            address;    ///< Modbus address of leading byte of the machine variable it describes.
    int                    byteIndex;  ///< Number of bytes in register from start of range to start of value.
    int                    bitIndex;   ///< Number of bits in register from start of range to start of value.
    private int            count;      ///< Number of values processed so far.
   
    
    RegisterCursor (RegisterBlock values, int startAddress, AddressRange top) {
        assert top.containsAddress(startAddress);
        
        this.bank = values;
        this.address = startAddress;
        this.range = top;
        byteIndex = 0;
        bitIndex = 0;        
        count = 0;
    }
    
        
    final int getAddress () {
        return address;
    }
    
    
    /**
     * Return the size of the register at the current address in the cursor,
     * i.e. the address that will be used for the next BigValue.
     * 
     * @return the register size.
     * @throws ModbusException if the address is not in the range or has no register.
     */
    final int readValue () throws ModbusException {
        int regSize;
        
        if (! range.containsAddress(address)) {
            // The current bit position is used as the offset so the reported message address
            // points at the exact coil.
            ExceptionCodes.throwIllegalAddress("M001", "Message address " + range.toMessageAddress(new ModbusAddress(address, bitIndex))
                + " is not in the " + range.getName() + " range");
        }
        
        try {
            regSize = bank.getRegisterSize(address);
        }
        catch (ModbusException modEx) {
            // Replace the bank's exception with one naming the range.
            
            ExceptionCodes.throwIllegalAddress("M013", "No " + range.getName()
                           + " at model address " + address + " (message address "
                           + range.toMessageAddress(new ModbusAddress(address, bitIndex)) + ")");
            // Tells the compiler that regSize is assigned on every path that continues;
            // throwIllegalAddress always throws.
            throw new AssertionError("Unreachable");
        }
        
        // A register that is not bit-sized cannot start mid-byte, so a partly used byte is closed
        // before it.
        if (regSize != 0  &&  bitIndex != 0) {
            bitIndex = 0;
            byteIndex++; 
        }
        
        return regSize;
    }
    
    
    final void checkWritable () throws ModbusException {
        readValue();
        if (! bank.isMultiRegister(address)) {
            ExceptionCodes.throwIllegalAddress("M002", "Register " + address + " (message address "
                     + range.toMessageAddress(new ModbusAddress(address, bitIndex))
                     + ") is not writable");
        }
    }
    
    
    final int getByteCount () {
        // A partly filled byte still counts as one whole byte.
        return bitIndex == 0 ? byteIndex : byteIndex + 1;
    }
    
    
    final int getWordCount () {
        // Signed layouts round bytes up to 16-bit words, e.g. 5 bytes give 3 words; otherwise one
        // word per value is assumed.
        return bank.byteLayout.getSigned() ? (getByteCount() + 1) / 2 : count;
    }
    
    
    final void advance () throws ModbusException {
        int regSize = readValue();

        // Size 0 marks a single-bit register: eight of them share one byte before byteIndex moves
        // on.
        if (regSize == 0) {
            bitIndex++;
            if (bitIndex == 8) {
                bitIndex = 0;
                byteIndex++;
            }
            address++;
        }
        else {
            byteIndex += regSize;
            // Multi-byte registers advance the address through the bank, which knows how addresses
            // relate to sizes.
            address = bank.offsetAddress(address, regSize);
        }
        
        count++;
    }
}
