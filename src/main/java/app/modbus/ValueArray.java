/*
 * Holds an array of values together with an optional ModbusException. The array is cloned when
 * stored and again on every getBytes call, so callers never hold the stored array itself.
 */
package app.modbus;

import java.util.Arrays;

import modbus.ModbusException;
import uk.co.norrotec.util.ValueUtil;

public final class ValueArray
  implements ValueHolder
{
  final uk.co.norrotec.util.Value [] bytes;
  final ModbusException               filter;

  ValueArray (ReportSlaveIdCommand factory, uk.co.norrotec.util.Value [] bytes, ModbusException filter)
  {
    assert bytes != null;

    this.bytes = bytes.clone ();
    this.filter = filter;
  }

  @Override
  public final ModbusException getException ()
  {
    return filter;
  }

  public final uk.co.norrotec.util.Value[] getBytes ()
  {
    return bytes.clone ();
  }

  @Override
  public final boolean matches (ValueHolder response)
  {
    // The argument must be a ValueArray. An exception on the other side decides the result through
    // its matches method. If only this side has an exception, the result is false. Otherwise the
    // values are compared with ValueUtil.equalValues.
    ValueArray other = (ValueArray)response;
    if (other.filter != null)
      return other.filter.matches (filter);
    if (filter != null)
      return false;
    return ValueUtil.equalValues (other.bytes, bytes);
  }

  @Override
  public final boolean equals (Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (obj.getClass () != getClass ())
      return false;

    // Applies the same exception rule as matches, but compares the values with Arrays.equals.
    ValueArray other = (ValueArray)obj;
    if (other.filter != null)
      return other.filter.equals (filter);
    if (filter != null)
      return false;
    if (!Arrays.equals (other.bytes, bytes))
      return false;

    return true;
  }

  // Every instance returns the same hash code.
  @Override
  public final int hashCode ()
  {
    // A constant value stays consistent with equals, because any two equal objects share it.
    return 0;
  }
}
