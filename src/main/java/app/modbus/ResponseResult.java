/*
 * Pairs a status value with an optional Modbus exception and decides whether two such results
 * match or are equal.
 */
package app.modbus;

import modbus.ModbusException;
import uk.co.norrotec.util.Value;

public final class ResponseResult implements ValueHolder {

  // ------------------------------------------------------------------------

  final Value value;

  final ModbusException error;

  // ------------------------------------------------------------------------

  ResponseResult(ReadExceptionStatusCommand command, Value status,
      ModbusException error) {
    value = status;
    this.error = error;
  }

  // ------------------------------------------------------------------------

  @Override
  public final ModbusException getException() {
    return error;
  }

  // ------------------------------------------------------------------------

  public final Value getValue() {
    return value;
  }

  // ------------------------------------------------------------------------

  @Override
  public final boolean matches(ValueHolder other) {
    // The other holder decides the mode. If it carries an error, only the errors are compared; if
    // it has none but this one does, there is no match; otherwise the values must be equivalent.
    ResponseResult otherValue = (ResponseResult) other;

    if (otherValue.error != null)
      return otherValue.error.matches(error);

    if (error != null)
      return false;

    return otherValue.value.isEquivalentTo(value);
  }

  // ------------------------------------------------------------------------

  @Override
  public final boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null)
      return false;
    if (o.getClass() != getClass())
      return false;
    ResponseResult other = (ResponseResult) o;

    // equals follows the same order but uses exact equality, so two results with equal errors are
    // equal whatever their values.
    if (other.error != null)
      return other.error.equals(error);

    if (error != null)
      return false;

    if (!other.value.equals(value))
      return false;
    return true;
  }

  // ------------------------------------------------------------------------

  @Override
  public final int hashCode() {
    // A constant hash keeps equal objects hashing alike, though every instance then lands in one
    // bucket.
    return 0;
  }
}
