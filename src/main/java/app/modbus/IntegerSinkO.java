/*
 * Configuration sink that casts each received value to Integer and stores it in the target owner's
 * replyTimeout property.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntegerSinkO implements ValueSink
{
  private OptionTree target;
  IntegerSinkO (OptionTree target)
  {
    this.target = target;
  }
  
  @Override
  public final void accept (Object value)
  {
    Integer i = (Integer) value;
    target.owner.replyTimeout.set (i);
  }
}
