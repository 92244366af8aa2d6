package modbus;

import java.util.Objects;

import uk.co.norrotec.util.HelpIdProvider;

/**
 * A Modbus exception.
 * <p>
 * Thrown when a decision has been reached that a response should be an
 * exception response.
 *
 */
public final class ModbusException extends Exception implements HelpIdProvider {

  //--------------------------------------------------------------------------
  // Public constant fields

  /** An exception that means "no error" */
  public static final ModbusException NO_ERROR =
      new ModbusException(0, null, null, false);

  //--------------------------------------------------------------------------
  // Private instance fields

  /** The exception code. */
  private final int exceptionCode;

  /** An optional message detail, preformatted for display. */
  private final String detail;

  /** Whether the exception code came from an exception response. */
  private final boolean fromResponse;

  private final String helpId;

  //--------------------------------------------------------------------------
  // Construction

  /**
   * Constructs an exception with supplied exception code, helpId and detail.
   *
   * @param exceptionCode the exception code
   * @param helpId an optional help page id
   * @param detail an optional message detail, preformatted for display.
   * @param fromResponse has the exception code come from a response
   */
  public ModbusException(int exceptionCode, String helpId, String detail,
                         boolean fromResponse) {
    super();
    this.exceptionCode = exceptionCode;
    // A null helpId falls back to one derived from the exception code, which may itself be null.
    this.helpId = (helpId == null ? ExceptionCodes.toHelpId(exceptionCode)
                                  : helpId);
    this.detail = detail;
    this.fromResponse = fromResponse;
  }

  /**
   * Constructs an exception with supplied exception code, and detail.
   *
   * @param exceptionCode the exception code
   * @param helpId an optional help page id
   * @param detail an optional message detail, preformatted for display.
   */
  public ModbusException(int exceptionCode, String helpId, String detail) {
    this(exceptionCode, helpId, detail, false);
  }

  /**
   * Constructs an exception with exception code 2 and no detail.
   * The supplied exception code is not used.
   *
   * @param exceptionCode the exception code
   */
  public ModbusException(int exceptionCode) {
    // The argument is ignored; every exception built this way has code 2.
    this(2, null, null, false);
  }

  /**
   * Constructs an exception with exception code extracted
   * from an exception response.
   *
   * @param response the exception response.
   */
  public ModbusException(ModbusResponse response) {
    // Byte 0 of an exception response's data is the exception code.
    this(response.readByte(0), null, null, true);
  }

  //--------------------------------------------------------------------------
  // Public instance methods

  /**
   * Gets the exception message detail.
   * @return the formatted detail of the exception.
   */
  public final String getDetail() {
    return detail;
  }

  /**
   * Gets the exception message for display.
   * @return the exception display message.
   */
  @Override
  public final String getMessage() {
    String message = "";
    if (fromResponse)
      message += "Error response: ";
    message += ExceptionCodes.describeCode(exceptionCode);

    if (detail != null) {
      message += "\n" + detail;    // format multi-line message
    }
    return message;
  }

  /**
   * Gets the exception code.
   * @return the numeric exception code
   */
  public final int getExceptionCode() {
    return exceptionCode;
  }

  /**
   * Whether the exception came from a response.
   * @return TRUE if the exception came from a response
   */
  public final boolean isFromResponse() {
    return fromResponse;
  }

  @Override
  public final String getHelpId() {
    return helpId;
  }

  /**
   * Unlike equals, this ignores helpId, so exceptions from different sources with the same code
   * and origin match.
   */
  public final boolean matches(ModbusException other) {
    if (this == other)
      return true;

    if (other == null)
      return false;

    if (other.exceptionCode != exceptionCode)
      return false;

    if (other.fromResponse != fromResponse)
      return false;

    return true;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o)
      return true;

    if (o == null)
      return false;

    if (o.getClass() != getClass())
      return false;

    final ModbusException e = (ModbusException) o;

    if (e.exceptionCode != exceptionCode)
      return false;

    if (e.fromResponse != fromResponse)
      return false;

    if (!Objects.equals(e.helpId, helpId))
      return false;

    return true;
  }

  /**
   * Hash uses only the code, which stays consistent with equals since equal objects share the
   * code.
   */
  @Override
  public final int hashCode() {
    return exceptionCode;
  }

}
