/*
 * Stores a parsed ModbusException as the result field on the owner of the setting field resolver.
 */
package app.modbus;

import modbus.ModbusException;
import xmlconfig.ValueSink;

final class ModelSetter
  implements ValueSink
{
  private SettingFieldResolver owner;

  ModelSetter (SettingFieldResolver h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
  {
    ModbusException m = (ModbusException)o;
    owner.owner.result = m;
  }
}
