package modbus;

/**
 * Encapsulates the information in a request PDU.
 * <p>
 * The PDU consists of a function code and data bytes.
 */
public final class ModbusRequest extends ModbusMessage {

  //--------------------------------------------------------------------------
  // Fields
  //--------------------------------------------------------------------------

  /** Is this a unicast request? (Not broadcast.) */
  private boolean unicast;

  //--------------------------------------------------------------------------
  // Construction
  //--------------------------------------------------------------------------

  /**
   * Constructs a request.
   *
   * @param slaveId the ID of the slave.  Zero means broadcast.
   * @param functionCode the function code
   * @param transactionId the Modbus transaction ID or -1 if none.
   * @param data the data bytes
   */
  public ModbusRequest(int slaveId, int functionCode,
                       int transactionId, byte[] data) {
    // A slave ID of zero marks a broadcast; isUnicast and the executor's echo shortcut both depend
    // on this flag.
    super(slaveId, functionCode, transactionId, data);

    // Is this a unicast request - not a broadcast.
    unicast = slaveId != 0;
  }

  //--------------------------------------------------------------------------
  // Public instance methods
  //--------------------------------------------------------------------------

  /**
   * Creates a generic response to match this request.
   *
   * @param responseData the data to go in the response.
   * @return the response message.
   */
  public final ModbusResponse createResponse(byte[] responseData) {
    // The response reuses the request's slave ID, function code and transaction ID, so the
    // client's matching checks on unit, function and transaction will accept it.
    return new ModbusResponse(slaveId, functionCode, transactionId,
                              responseData);
  }

  /**
   * Creates an error response to match this request.
   *
   * @param exception the exception to report.
   * @return the response message.
   */
  public final ModbusResponse createErrorResponse(ModbusException exception) {
    return new ExceptionResponse(slaveId, functionCode, transactionId,
                                 exception);
  }

  /**
   * Creates a response that echoes this request.
   *
   * @return the response message.
   */
  public final ModbusResponse createEchoResponse() {
    PduWriter writer = new PduWriter();

    // Function codes not listed here produce an echo response with empty data.
    switch (functionCode) {

      case 5:
      case 6:
      case 8:
      case 22: {
        // Copy the request data.
        writer.writeBytes(getData());
        break;
      }

      case 15:
      case 16: {
        // Echo address and count.
        writer.writeWord(readWord(0));
        writer.writeWord(readWord(2));
        break;
      }

    }

    return createResponse(writer.toByteArray());
  }

  /**
   * Returns whether this request is Unicast.
   *
   * @return true iff requests with this slave id are Unicast
   */
  public final boolean isUnicast() {
    return unicast;
  }

  /**
   * Checks the request PDU contains the required number of bytes.
   * A ModbusException will be thrown if the data length does not match.
   *
   * @param reqLength the required number of bytes.
   * @throws ModbusException when the length does not match
   */
  public final void checkLength(int reqLength)
      throws ModbusException {
    if (getDataLength() != reqLength) {
      // Reported sizes add one to the data length to count the function code byte, e.g. four data
      // bytes are reported as a PDU of 5.
      ExceptionCodes.throwIllegalValue("R001",
                        "Request PDU size incorrect: "
                        + (getDataLength() + 1) + " instead of "
                        + (reqLength + 1));
    }
  }

  /**
   * Checks the request PDU contains enough bytes.
   * A ModbusException will be thrown if the data length is too short.
   *
   * @param reqLength the required number of bytes.
   * @throws ModbusException when the length is too short
   */
  public final void checkMinLength(int reqLength)
      throws ModbusException {
    if (getDataLength() < reqLength) {
      ExceptionCodes.throwIllegalValue("R002",
                          "Request PDU too short: "
                          + (getDataLength() + 1)
                          + " when it should be at least "
                          + (reqLength + 1));
    }
  }

  /**
   * Validates this request.
   * If there is anything wrong with the request then an
   * ModbusException is thrown.
   *
   * @param ignoreLengths iff true, check only minimum lengths - allow
   * additional trailing bytes.
   * @throws ModbusException if the request is invalid
   */
  @Override
  public final void validate(boolean ignoreLengths)
      throws ModbusException {
    switch (functionCode) {
      case 1:
        checkLength(4);
        break;

      case 2:
        checkLength(4);
        break;

      case 3:
        checkLength(4);
        break;

      case 4:
        checkLength(4);
        break;

      case 5:
        checkLength(4);
        break;

      case 6:
        // Only a minimum is enforced here, so trailing bytes pass even when ignoreLengths is
        // false.
        checkMinLength(3);
        break;

      case 7:
        checkLength(0);
        break;

      case 8:
        checkMinLength(2);
        break;

      case 11:
        checkLength(0);
        break;

      case 15:
        checkMinLength(5);
        if (!ignoreLengths) {
          // Byte 4 is the declared byte count; e.g. a count of 2 requires exactly 7 data bytes.
          // With ignoreLengths only the five-byte header is required.
          checkLength(5 + readByte(4));
        }
        break;

      case 16:
        checkMinLength(5);
        if (!ignoreLengths) {
          checkLength(5 + readByte(4));
        }
        break;

      case 17:
        checkLength(0);
        break;

      case 22:
        checkMinLength(4);
        break;

      case 23:
        checkMinLength(9);
        if (!ignoreLengths) {
          // Byte 8 holds the write byte count, so the expected length is the nine header bytes
          // plus that count.
          checkLength(9 + readByte(8));
        }
        break;

      case 43:
        checkMinLength(1);
        // Only sub-code 14 has a fixed length of three bytes; other sub-codes need just one byte.
        if (readByte(0) == 14) {
          checkLength(3);
        }
        break;
    }
  }

  /**
   * Logs the request to the tracer.
   * @param tracer an optional tracer object.
   */
  @Override
  final void logMessage(Tracer tracer) {
    if (tracer != null && tracer.isTraceEnabled()) {
      StringBuilder sb = new StringBuilder();
      sb.append("Request: ");
      sb.append(getFunctionName());
      // A request too short for the fields read here throws; the exception is swallowed so
      // whatever text was built so far is still traced.
      try {
        switch (functionCode) {
          case 1:
          case 2:
          case 3:
          case 4:
            sb.append(": address ");
            sb.append(readWord(0));
            sb.append(", count ");
            sb.append(readWord(2));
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
            // pdu.length here counts bytes differently from getDataLength in the checks above;
            // this figure is for trace text only.
            sb.append(pdu.length - 2);
            break;

          case 15:
          case 16:
            sb.append(": address ");
            sb.append(readWord(0));
            sb.append(", count ");
            sb.append(readWord(2));
            sb.append(", byte count ");
            sb.append(readByte(4));
            sb.append(", data bytes ");
            sb.append(pdu.length - 5);
            break;

          case 8:
            sb.append(": data ");
            sb.append(readWord(2));
            break;

          case 22:
            sb.append(": address ");
            sb.append(readWord(0));
            sb.append(", data bytes ");
            sb.append(pdu.length - 2);
            break;

          case 23:
            sb.append(": read address ");
            sb.append(readWord(0));
            sb.append(", read count ");
            sb.append(readWord(2));
            sb.append(": write address ");
            sb.append(readWord(4));
            sb.append(", write count ");
            sb.append(readWord(6));
            sb.append(", byte count ");
            sb.append(readByte(8));
            sb.append(", data bytes ");
            sb.append(pdu.length - 9);
            break;

          case 43:
            if (readByte(0) == 14) {
              sb.append(": code ");
              sb.append(readByte(1));
              sb.append(" objectid ");
              sb.append(String.format("%02x", readByte(2)));
            }
            break;
        }
      }
      catch (Exception ex) {
      }
      traceDetail(tracer, null, sb.toString());
    }
  }

  //--------------------------------------------------------------------------
}
