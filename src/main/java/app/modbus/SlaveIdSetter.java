/*
 * Stores a parsed Integer from the configuration as the builder's slave id.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class SlaveIdSetter
  implements ValueSink
{
  private WriteMultipleBuilder owner;

  SlaveIdSetter (WriteMultipleBuilder h)
  {
    owner = h;
  }

  @Override
  public final void accept (Object o)
  {
    Integer i = (Integer)o;
    owner.slaveId = i;
  }
}
