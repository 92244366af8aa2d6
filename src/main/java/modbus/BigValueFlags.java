package modbus;

/**
 * Stores the attributes of a series of Java primitive variables read from a 
 * sequence of Modbus model addresses.
 */
public final class BigValueFlags implements Cloneable {
    private final boolean   bigEndian;
    private final boolean   packed;     ///< True if successive addresses are packed two per word. 
    private final boolean   signed;     ///< True if the number read from the address is signed.

    
    public BigValueFlags (boolean bigEndian, boolean packed, boolean signed) {
        this.bigEndian = bigEndian;
        this.packed = packed;
        this.signed = signed;
    }

    
    public BigValueFlags () {
        this(false, false, false);
    }
    
    
    public final boolean getBigEndian () {
        return bigEndian;
    }
    
    
    public final boolean getPacked () {
        return packed;
    }
    
    
    public final boolean getSigned () {
        return signed;
    }
    
    
    /**
     * When packed, a size above 2 is halved, rounding up; otherwise the
     * result is 1.
     * 
     * @param size  size of the stored variable in bytes.
     * @return the number of addresses the variable takes.
     */
    public final int addressCount (int size) {
        // Worked example: packed with 8 bytes gives (8 + 1) / 2 = 4; 7 bytes gives 4; 2 bytes or
        // unpacked gives 1.
        if (size <= 2  ||  ! packed) {
            return 1;
        }
        return (size + 1) / 2;
    }
    

    @Override
    public final boolean equals (Object obj) {
        if (! (obj instanceof BigValueFlags)) {
            return false;
        }
        BigValueFlags otherFlags = (BigValueFlags) obj;
        return this.bigEndian == otherFlags.bigEndian
            && this.packed == otherFlags.packed
            && this.signed == otherFlags.signed;
    }
    

    @Override
    public final int hashCode () {
        // Each flag takes its own bit, so the hash is distinct for all eight combinations.
        return (bigEndian ? 4 : 0) + (packed ? 2 : 0) + (signed ? 1 : 0);
    }

    
    @Override
    public final String toString () {
        return "[BigValueFlags " + bigEndian + " " + packed + " " + signed + "]";
    }
}
