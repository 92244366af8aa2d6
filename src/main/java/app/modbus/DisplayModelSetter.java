/*
 * Stores a parsed ModbusException as the result of the builder held by the result node.
 */
package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class DisplayModelSetter
  implements ValueSink
{
  private ResultNode owner;

  DisplayModelSetter (ResultNode h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
  {
    ModbusException om = (ModbusException)o;
    owner.builder.result = om;
  }
}
