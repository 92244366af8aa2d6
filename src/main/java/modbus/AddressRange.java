package modbus;

import uk.co.norrotec.util.ValueException;

/**
 * Stores an address range for one data type, and optionally provides for
 * address conversion. This class can be used in two ways: for external clients
 * that wish to configure the address mapping behaviour, or by implementations
 * of the AddressMap interface to model their address spaces. In the first
 * case, a single AddressRange object defines an address space as base address
 * and count. In the second, a group of AddressRange object, one for each data
 * type represented in the AddressMap, together group the entities in the Model
 * and compute the message address of each.
 */
public final class AddressRange implements Cloneable {
    final String  name;             ///< Name of the range (e.g. "holding registers")
    int           base;             ///< Base address of the range in the model
    int           count;            ///< Number of addresses in the range
    private int   multiplier;       ///< Number of messages addresses per model address
    private AddressMap model;       ///< Address map the range belongs to

    
    /**
     * Construct a new AddressRange object with every field given. Used by
     * clone(). The last parameter only tells this constructor apart from the
     * package one.
     */
    private AddressRange (AddressMap newMap, String rangeName, int rangeBase, int rangeCount, int addrMultiplier, byte copyTag) {
        this.model = newMap;
        this.name = rangeName;
        this.base = rangeBase;
        this.count = rangeCount;
        this.multiplier = addrMultiplier;
    }

    
    /**
     * Return a copy of this object.
     */
    @Override
    public final AddressRange clone () {
        // The trailing byte only selects the private all-fields constructor; the package
        // constructor would reset base and multiplier. The copy shares the same AddressMap.
        return new AddressRange(model, name, base, count, multiplier, (byte) 0);
    }
    
    
    /**
     * @return the base address of the range.
     */
    public final int getBase () {
        return base;
    }

    
    /**
     * @return the number of addresses in the range.
     */
    public final int getCount () {
        return count;
    }


    /**
     * The multiplier indicates how many message addresses each model address
     * in the range maps onto.
     * <p>
     * Default value is 1.
     * 
     * @return the number of message addresses each model address maps onto.
     */
    final int getMultiplier () {
        return multiplier;
    }
    
    
    /**
     * @return the name of the address range, used in error messages.
     */
    final String getName () {
        return name;
    }
    

    /**
     * Set the base address of the range.
     */
    public final void setBase (int baseAddress) {
        if (baseAddress < 0) {
            throw new IllegalArgumentException("Base cannot be negative");
        }
        this.base = baseAddress;
    }

    
    /**
     * Set the number of addresses in the range.
     */
    public final void setCount (int rangeCount) {
        // 65536 is the size of a 16-bit message address space, so a range can cover all of it.
        if (rangeCount < 0  ||  rangeCount > 65536) {
            throw new IllegalArgumentException("Number of addresses must be in range 0..65536");
        }
        this.count = rangeCount;
    }
    

    /**
     * Set the number of PDU addresses each model address maps onto. The only
     * allowed values are 1 (default), 8, 16, 32 and 64.
     * 
     * @param addrMultiplier the number of message addresses per model address.
     */
    final void setMultiplier (int addrMultiplier) {
        // Only powers of two from 8 to 64 are accepted, besides 1, so a model address always spans
        // whole bit positions.
        if (addrMultiplier != 1  &&  addrMultiplier != 8 && addrMultiplier != 16
        &&  addrMultiplier != 32 &&  addrMultiplier != 64) {
            throw new IllegalArgumentException("Invalid multiplier");
        }
        this.multiplier = addrMultiplier;
    }
    
    
    /**
     * Convert a model address, with its offset, to the corresponding message
     * address.
     * 
     * @param address  the model address.
     * @return the message address.
     */
    final int toMessageAddress (ModbusAddress address) {
        int modelAddress   = address.getAddress();
        int coilOffset     = address.getOffset();
        // Worked example: base 100, multiplier 16, model address 102, offset 3 gives (102 - 100) *
        // 16 + 3 = 35.
        int modelOffset    = modelAddress - this.base;
        int baseOffset     = modelOffset * multiplier;
        int messageAddress = baseOffset + coilOffset;
        
        return messageAddress;
    }

    
    /**
     * Map a message address in this range to the corresponding model address.
     * 
     * @return the corresponding model address.
     * @throws ModbusException if the message address is outside the range.
     */
    final ModbusAddress toModelAddress (int messageAddress) throws ModbusException {
        // The bound is count, which is compared against message addresses, not model addresses.
        if (messageAddress < 0  ||  messageAddress >= this.count) {
            ExceptionCodes.throwIllegalAddress("M001", "Message address " + messageAddress + " is not in the " + name + " range");
        }
        // Inverse of toMessageAddress: with multiplier 16 and base 100, message address 35 gives
        // offset 3 and model address 100 + 2 = 102.
        int coilOffset    = messageAddress % multiplier;
        int modelAddress  = messageAddress / multiplier;
        int address       = modelAddress + this.base;
        
        return new ModbusAddress(address, coilOffset);
    }
    
    
    /**
     * @return true if the model address lies within this range.
     */
    final boolean containsAddress (int messageAddress) {
        if (messageAddress < this.base) {
            return false;
        }
        // The model address is scaled to a message offset before comparing with count, because
        // count is measured in message addresses.
        int modelAddress = messageAddress - this.base;
        int baseOffset   = modelAddress * multiplier;
        return baseOffset >= 0  &&  baseOffset < this.count; 
    }

    
    /**
     * Determine whether a sequence of addresses in a range access request contains only valid 
     * addresses. If the sequence runs past the end of the range, a ModbusException with the
     * illegal address code is thrown.
     *
     * @param startAddress  offset of first address in the range.
     * @param length        number of addresses in the range.
     * @throws ModbusException 
     */
    final void checkRange (int startAddress, int length) throws ModbusException {
        assert startAddress >= 0;
        assert length >= 0;
        
        if (startAddress + length > this.count) {
            // Reports the first address past the end: start 10, length 5, count 12 reports 12;
            // start 20, length 1, count 12 reports 20.
            int badAddress = startAddress > this.count ? startAddress : this.count;
            ExceptionCodes.throwIllegalAddress("M001", "Message address " + badAddress + " is not in the " + name + " range");
        }
    }

    
    @Override
    public final boolean equals (Object obj) {
        // Only base and count are compared; name, multiplier and map are ignored, consistent with
        // hashCode.
        if (! (obj instanceof AddressRange)) {
            return false;
        }
        AddressRange otherAddressRange = (AddressRange) obj;
        return this.base == otherAddressRange.base  &&  this.count == otherAddressRange.count;
    }
    
    
    @Override
    public final int hashCode () {
        // Base is shifted into the upper 16 bits so ranges with equal counts and different bases
        // usually hash apart.
        return (this.base << 16) + this.count;
    }
    

    @Override
    public final String toString () {
        return "[" + this.base + " " + this.count + "]";
    }


    /**
     * The range starts at base 0 with multiplier 1; the base and multiplier
     * arguments are not used.
     */
    AddressRange (AddressMap newMap, String rangeName, int rangeBase, int rangeCount, int addrMultiplier) {
        // The base and multiplier arguments are dropped; callers must use setBase and
        // setMultiplier afterwards.
        this(newMap, rangeName, 0, rangeCount, 1, (byte) 0);
    }


    /**
     * Check that the last address of a non-empty range does not overflow.
     */
    static void checkLimits (AddressRange range) throws ValueException {
        AddressRange checked = range;
        // The sum wraps negative on int overflow, so a last address smaller than base means base +
        // count - 1 exceeds Integer.MAX_VALUE. An empty range is exempt because it has no last
        // address.
        if (range.count != 0  &&  checked.base + checked.count - 1 < checked.base) {
            throw new ValueException(checked.name + ": Base + number of addresses too big");
        }
    }
}
