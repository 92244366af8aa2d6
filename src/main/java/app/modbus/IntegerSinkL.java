/*
 * Configuration sink that casts each received value to Integer and stores it in the target owner's
 * responseDelay property.
 */
package app.modbus;

import xmlconfig.ValueSink;

final class IntegerSinkL implements ValueSink
{
  private OptionTree target;
  IntegerSinkL (OptionTree target)
  {
    this.target = target;
  }
  
  @Override
  public final void accept (Object value)
  {
    Integer i = (Integer) value;
    target.owner.responseDelay.set (i);
  }
}
