package modbus;

/**
 * Maps model addresses (the addresses of the register table) onto the four Modbus address
 * spaces. Each space is an AddressRange: a base model address and a count of message addresses.
 * It also holds the model addresses of the exception status register (read with function code 7)
 * and the diagnostic register (function code 8), -1 for none, and the byte swap and bit reverse
 * options for coils and discrete inputs held in multi-byte registers.
 * <p>
 * By default model address = message address: holding and input registers cover all 65536
 * addresses and the coil and discrete input ranges are empty.
 */
public final class AddressMap implements Cloneable {
  private AddressRange coils;
  private AddressRange discreteInputs;
  private AddressRange inputRegisters;
  private AddressRange holdingRegisters;
  private int exceptionStatusRegister = -1;
  private int diagnosticRegister = -1;
  /** Sizes in bytes of the exception status and diagnostic registers. */
  private int exceptionSize = 1;
  private int diagnosticSize = 2;
  private boolean swapBytes;
  private boolean reverseBits;

  public AddressMap() {
    // Coils and discrete inputs start empty (count 0); both register ranges cover message
    // addresses 0 to 65535.
    coils = new AddressRange(this, "coil", 0, 0, 1);
    discreteInputs = new AddressRange(this, "discrete input", 0, 0, 1);
    inputRegisters = new AddressRange(this, "input register", 0, 65536, 1);
    holdingRegisters = new AddressRange(this, "holding register", 0, 65536, 1);
  }

  public AddressRange getCoils() {
    return coils;
  }

  public AddressRange getDiscreteInputs() {
    return discreteInputs;
  }

  public AddressRange getInputRegisters() {
    return inputRegisters;
  }

  public AddressRange getHoldingRegisters() {
    return holdingRegisters;
  }

  /**
   * @return the range that holds the model address, or null; where ranges overlap, coils come
   * first, then discrete inputs, holding registers and input registers
   */
  public AddressRange rangeAt(int address) {
    // Holding registers are tried before input registers, so in the default map, where both cover
    // every address, the holding registers win.
    AddressRange[] ranges = { coils, discreteInputs, holdingRegisters, inputRegisters };
    for (AddressRange range : ranges) {
      if (range.containsAddress(address)) {
        return range;
      }
    }
    return null;
  }

  public boolean isCoil(int address) {
    return coils.containsAddress(address);
  }

  public boolean isDiscrete(int address) {
    return discreteInputs.containsAddress(address);
  }

  public int getExceptionStatusRegister() {
    return exceptionStatusRegister;
  }

  public void setExceptionStatusRegister(int address) {
    exceptionStatusRegister = address;
  }

  public int getDiagnosticRegister() {
    return diagnosticRegister;
  }

  public void setDiagnosticRegister(int address) {
    diagnosticRegister = address;
  }

  boolean isExceptionRegister(int address) {
    // A negative register means none, so -1 never matches, not even the address -1.
    return exceptionStatusRegister >= 0 && address == exceptionStatusRegister;
  }

  boolean isDiagnosticRegister(int address) {
    return diagnosticRegister >= 0 && address == diagnosticRegister;
  }

  int exceptionStatusSize() {
    return exceptionSize;
  }

  void setExceptionSize(int size) {
    exceptionSize = size;
  }

  int diagnosticSize() {
    return diagnosticSize;
  }

  void setDiagnosticSize(int size) {
    diagnosticSize = size;
  }

  /** @return whether the bytes of each pair are swapped in multi-byte coil registers */
  public boolean isSwapBytes() {
    return swapBytes;
  }

  public void setSwapBytes(boolean swap) {
    swapBytes = swap;
  }

  /** @return whether the bit order in each byte is reversed in multi-byte coil registers */
  public boolean isReverseBits() {
    return reverseBits;
  }

  public void setReverseBits(boolean reverse) {
    reverseBits = reverse;
  }

  /**
   * Clears the sizes derived from the registers, so they can be derived again.
   */
  void reset() {
    // Only the coil and discrete input multipliers and the two register sizes are reset; the
    // register ranges and options stay.
    coils.setMultiplier(1);
    discreteInputs.setMultiplier(1);
    exceptionSize = 1;
    diagnosticSize = 2;
  }

  /**
   * Each range is cloned, so changing a range of the copy leaves the original alone; the int and
   * boolean fields are copied by super.clone.
   */
  @Override
  public AddressMap clone() {
    try {
      AddressMap copy = (AddressMap) super.clone();
      copy.coils = coils.clone();
      copy.discreteInputs = discreteInputs.clone();
      copy.inputRegisters = inputRegisters.clone();
      copy.holdingRegisters = holdingRegisters.clone();
      return copy;
    }
    catch (CloneNotSupportedException ex) {
      // Cannot happen, since the class implements Cloneable.
      throw new AssertionError(ex);
    }
  }

  /**
   * The two register sizes are left out; they are derived and reset clears them.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof AddressMap)) {
      return false;
    }
    AddressMap other = (AddressMap) obj;
    return coils.equals(other.coils) && discreteInputs.equals(other.discreteInputs)
        && inputRegisters.equals(other.inputRegisters)
        && holdingRegisters.equals(other.holdingRegisters)
        && exceptionStatusRegister == other.exceptionStatusRegister
        && diagnosticRegister == other.diagnosticRegister
        && swapBytes == other.swapBytes && reverseBits == other.reverseBits;
  }

  @Override
  public int hashCode() {
    // Only the four ranges are hashed, which keeps equal maps hashing equal. Multiplication binds
    // before ^, so the weights are 31, 961 = 31² and 29791 = 31³.
    return holdingRegisters.hashCode() ^ inputRegisters.hashCode() * 31
        ^ coils.hashCode() * 961 ^ discreteInputs.hashCode() * 29791;
  }
}
