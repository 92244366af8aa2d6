package modbus;

/**
 * Writes Modbus PDUs.
 *
 */
public final class PduWriter {

  //--------------------------------------------------------------------------

  /** The output buffer. */
  private byte[] buffer;

  /** The output buffer's length. */
  private int length;

  //--------------------------------------------------------------------------

  public PduWriter() {
    // Starts at 500 bytes; grow extends it as needed, so this is not a size limit.
    buffer = new byte[500];
    length = 0;
  }

  //--------------------------------------------------------------------------

  /**
   * Returns a new byte array holding the bytes written so far.
   */
  public final byte[] toByteArray() {
    byte[] result = new byte[length];
    System.arraycopy(buffer, 0, result, 0, length);
    return result;
  }

  public final void writeByte(int data) {
    if (length + 1 > buffer.length) {
      grow(1);
    }
    buffer[length++] = (byte) data;
  }

  public final void writeWord(int data) {
    if (length + 2 > buffer.length) {
      grow(2);
    }
    // Words are written big-endian, high byte first; only the low 16 bits of data are kept.
    buffer[length++] = (byte) (data >> 8);
    buffer[length++] = (byte) data;
  }

  public final void writeBytes(byte[] data, int off, int len) {
    if (length + len > buffer.length) {
      grow(len);
    }
    System.arraycopy(data, off, buffer, length, len);
    length += len;
  }

  public final void writeBytes(byte[] data) {
    writeBytes(data, 0, data.length);
  }

  //--------------------------------------------------------------------------

  /**
   * Expands the output buffer by at least the specified number of bytes.
   * The current contents are copied to the new buffer.
   *
   * @param amount the minimum increase in buffer size
   */
  private void grow(int amount) {
    // Expand by at least 100 bytes.
    if (amount < 100)
      amount = 100;

    byte[] orig = buffer;
    buffer = new byte[orig.length + amount];
    System.arraycopy(orig, 0, buffer, 0, length);
  }

  //--------------------------------------------------------------------------

}
