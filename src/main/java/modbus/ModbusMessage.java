package modbus;

import java.util.Arrays;

import uk.co.norrotec.util.ByteUtils;

/**
 * A Modbus message: slave (unit) id, function code, transaction id and the data bytes of the PDU
 * (the PDU without its function code).
 */
public abstract class ModbusMessage {

  /** The slave (unit) id; zero means broadcast. */
  protected final int slaveId;

  protected final int functionCode;

  /** The Modbus/TCP transaction id, or -1 if none. */
  protected final int transactionId;

  /** The data bytes, after the function code. */
  protected final byte[] pdu;

  protected ModbusMessage(int slaveId, int functionCode, int transactionId,
                          byte[] data) {
    this.slaveId = slaveId;
    this.functionCode = functionCode;
    this.transactionId = transactionId;
    // The array is kept, not copied, so a change to it through getData changes the message.
    this.pdu = data;
  }

  public final byte[] getData() {
    return pdu;
  }

  public final int getDataLength() {
    return pdu.length;
  }

  /** @return a copy of length data bytes from offset */
  public final byte[] getBytes(int offset, int length) {
    // Throws if offset is negative or past the end; a range running past the end is padded with
    // zero bytes.
    return Arrays.copyOfRange(pdu, offset, offset + length);
  }

  /** @return the unsigned data byte at index */
  public final int readByte(int index) {
    // The mask keeps the sign from spreading, so the byte 0xFE reads as 254, not -2.
    return pdu[index] & 0xFF;
  }

  /** @return the big-endian unsigned 16-bit word at data index */
  public final int readWord(int index) {
    // Reads the bytes at index and index + 1: 0x12 then 0x34 gives 0x1234, 4660.
    return (readByte(index) << 8) | readByte(index + 1);
  }

  public final int getUnitId() {
    return slaveId;
  }

  public final int getFunctionCode() {
    return functionCode;
  }

  public final int getTransactionId() {
    return transactionId;
  }

  /** @return the name of the function, e.g. "Read Holding Registers" */
  public final String getFunctionName() {
    // Clearing the high bit gives an exception response the name of its request, so 0x83 reads as
    // "Read Holding Registers".
    switch (functionCode & 0x7F) {
      case 1: return "Read Coils";
      case 2: return "Read Discrete Inputs";
      case 3: return "Read Holding Registers";
      case 4: return "Read Input Registers";
      case 5: return "Write Single Coil";
      case 6: return "Write Single Register";
      case 7: return "Read Exception Status";
      case 8: return "Diagnostics";
      case 11: return "Get Comm Event Counter";
      case 15: return "Write Multiple Coils";
      case 16: return "Write Multiple Registers";
      case 17: return "Report Slave ID";
      case 22: return "Mask Write Register";
      case 23: return "Read/Write Multiple Registers";
      case 43: return "Read Device Identification";
      default: return "Function " + (functionCode & 0x7F);
    }
  }

  /**
   * Validates the PDU.
   *
   * @param ignoreLengths iff true, check only minimum lengths
   * @throws ModbusException if the message is invalid
   */
  public abstract void validate(boolean ignoreLengths) throws ModbusException;

  /**
   * Validates a received message.
   *
   * @param strictMode iff true, lengths must be exact
   * @throws ModbusException if the message is invalid
   */
  public void configure(boolean strictMode) throws ModbusException {
    // Non-strict mode passes true to validate, so only minimum lengths are checked.
    validate(!strictMode);
  }

  /** Checks that the data holds exactly length bytes. */
  final void checkDataLength(int length) throws ModbusException {
    if (getDataLength() != length) {
      // Both sizes are shown with one added for the function code byte, as whole PDU sizes: 4 data
      // bytes read as 5.
      ExceptionCodes.throwIllegalValue("S201", "PDU size incorrect: "
                                       + (getDataLength() + 1) + " instead of "
                                       + (length + 1));
    }
  }

  //--------------------------------------------------------------------------
  // Tracing; every tracer argument may be null.

  /** Traces the fields of the message. */
  abstract void logMessage(Tracer tracer);

  /** Traces the error an exception response carries; other messages carry none. */
  void traceError(Tracer tracer) {
  }

  /** Traces the message as sent. */
  void traceOutgoing(Tracer tracer) {
    logMessage(tracer);
  }

  /** Traces the message as received. */
  void traceIncoming(Tracer tracer) {
    logMessage(tracer);
  }

  /**
   * Traces the link and function of the message, then its error.
   *
   * @param direction "&gt;" for sent, "&lt;" for received
   */
  final void traceFrame(Tracer tracer, String direction) {
    if (tracer != null) {
      tracer.traceDetail(null, direction, " " + getFunctionName());
    }
    // traceError is called even with a null tracer, so overrides must accept null.
    traceError(tracer);
  }

  static void traceDetail(Tracer tracer, String helpId, String text) {
    if (tracer != null) {
      tracer.traceMessage(helpId, text);
    }
  }

  /** Traces a note followed by the bytes in hex. */
  static void traceBytes(Tracer tracer, String helpId, String text,
                         byte[] buffer, int offset, int length) {
    traceDetail(tracer, helpId, text + ": " + ByteUtils.toHex(buffer, offset, length));
  }

  /** Traces received bytes that do not form a valid frame. */
  static void traceInvalid(Tracer tracer, String helpId, String text,
                           byte[] buffer, int offset, int length) {
    traceBytes(tracer, helpId, "Invalid data received: " + text, buffer, offset, length);
  }

  /** Traces a failure to read from the link. */
  static void traceReadError(Tracer tracer, String helpId, String text) {
    traceDetail(tracer, helpId, "Read error: " + text);
  }
}
