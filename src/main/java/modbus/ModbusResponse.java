package modbus;

/**
 * Encapsulates the information in a response PDU.
 * <p>
 * The PDU consists of a function code and data bytes.
 */
public class ModbusResponse extends ModbusMessage {

  //--------------------------------------------------------------------------
  // Construction

  /**
   * Constructs a message
   *
   * @param slaveId the ID of the slave.  Zero means broadcast.
   * @param functionCode the function code
   * @param transactionId the Modbus transaction ID or -1 if none.
   * @param data the data bytes
   */
  public ModbusResponse(int slaveId, int functionCode, int transactionId,
                        byte[] data) {
    super(slaveId, functionCode, transactionId, data);
  }

  //--------------------------------------------------------------------------
  // Public instance methods

  /**
   * Checks the response PDU contains the required number of bytes.
   * A ModbusException will be thrown if the data length does not match.
   *
   * @param reqLength the required number of bytes.
   * @throws ModbusException when the length does not match
   */
  public final void checkLength(int reqLength)
      throws ModbusException {
    if (getDataLength() != reqLength) {
      ExceptionCodes.throwIllegalValue("S201",
                        "Response PDU size incorrect: "
                        + (getDataLength() + 1) + " instead of "
                        + (reqLength + 1));
    }
  }

  /**
   * Checks the response PDU contains at least the required number of bytes.
   * A ModbusException will be thrown if the PDU is too short.
   *
   * @param reqLength the required number of bytes.
   * @throws ModbusException when the length is too short
   */
  public final void checkMinLength(int reqLength)
      throws ModbusException {
    if (getDataLength() < reqLength) {
      ExceptionCodes.throwIllegalValue("S202",
                          "Response PDU too short: "
                          + (getDataLength() + 1)
                          + " when it should be at least "
                          + (reqLength + 1));
    }
  }

  /**
   * Validates the response PDU.
   *
   * @param ignoreLengths iff true, do not check for extra trailing bytes
   * after the declared length.
   * @throws ModbusException if the response is invalid
   *
   */
  @Override
  public void validate(boolean ignoreLengths)
      throws ModbusException {

    switch (functionCode) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 17:
        checkMinLength(1);
        if (!ignoreLengths) {
          // Byte 0 is the declared byte count, so e.g. a count of 4 requires exactly five data
          // bytes.
          checkLength(1 + readByte(0));
        }
        break;

      case 5:
        checkLength(4);
        break;

      case 6:
        // Only a minimum is checked; longer responses are accepted.
        checkMinLength(3);
        break;

      case 7:
        checkLength(1);
        break;

      case 8:
        checkMinLength(2);
        break;

      case 11:
        checkLength(4);
        break;

      case 15:
        checkLength(4);
        break;

      case 16:
        checkLength(4);
        break;

      case 22:
        checkMinLength(4);
        break;

      case 23:
        checkMinLength(1);
        if (!ignoreLengths) {
          checkLength(1 + readByte(0));
        }
        break;

      case 43:
        checkMinLength(1);
        if (readByte(0) == 14) {
          // Sub-code 14 needs at least six bytes; its full length is not checked here.
          checkMinLength(6);
        }
        break;
    }
  }

  /**
   * Logs the response to the tracer.
   * @param tracer an optional tracer object.
   */
  @Override
  void logMessage(Tracer tracer) {
    if (tracer != null && tracer.isTraceEnabled()) {
      StringBuilder sb = new StringBuilder();
      sb.append("Response: ");
      sb.append(getFunctionName());
      // A short response makes the reads throw; the exception is swallowed so the partial text is
      // still traced.
      try {
        switch (functionCode) {
          case 1:
          case 2:
          case 3:
          case 4:
          case 23:
            sb.append(": byte count ");
            sb.append(readByte(0));
            sb.append(", data bytes ");
            sb.append(pdu.length - 1);
            break;

          case 5:
            sb.append(": address ");
            sb.append(readWord(0));
            sb.append(", value ");
            sb.append(Integer.toHexString(readWord(2)));
            break;

          case 6:
            sb.append(": address ");
            sb.append(readWord(0));
            sb.append(", data bytes ");
            sb.append(pdu.length - 2);
            break;

          case 7:
            sb.append(": status ");
            // The status byte is shown in hexadecimal, e.g. 255 appears as ff.
            sb.append(Integer.toHexString(readByte(0)));
            break;

          case 8:
            sb.append(": data ");
            sb.append(readWord(2));
            break;

          case 11:
            sb.append(": status ");
            sb.append(readWord(0));
            sb.append(", count ");
            sb.append(readWord(2));
            break;

          case 15:
          case 16:
            sb.append(": address ");
            sb.append(readWord(0));
            sb.append(", count ");
            sb.append(readWord(2));
            break;

          case 17:
            sb.append(": byte count ");
            sb.append(readByte(0));
            break;

          case 22:
            sb.append(": address ");
            sb.append(readWord(0));
            sb.append(", data bytes ");
            sb.append(pdu.length - 2);
            break;

          case 43:
            if (readByte(0) == 14) {
              sb.append(": code ");
              sb.append(readByte(1));
            }
            break;
        }
      }
      catch (Exception ex) {
      }
      traceDetail(tracer, null, sb.toString());
    }
  }

}
