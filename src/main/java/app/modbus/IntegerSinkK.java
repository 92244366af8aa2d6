/*
 * Configuration sink that casts each received value to Integer and stores it in the target owner's
 * requestDelay property.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntegerSinkK implements ValueSink
{
  private OptionTree target;
  IntegerSinkK (OptionTree target)
  {
    this.target = target;
  }
  
  @Override
  public final void accept (Object value)
  {
    Integer i = (Integer) value;
    target.owner.requestDelay.set (i);
  }
}
